/*
 * An extension point whose implementations decide, for each Throwable, whether its error message
 * is suppressed. Returning true means suppress.
 */
package com.intellij.jpb.logger

import com.intellij.openapi.extensions.ExtensionPointName

interface ErrorMessageSuppressorEP {

    companion object {

        val EP_NAME: ExtensionPointName<ErrorMessageSuppressorEP> = ExtensionPointName.create("com.intellij.jpb.errorMessageSuppressorEP")
    }

    fun isSuppress(t: Throwable): Boolean
}
