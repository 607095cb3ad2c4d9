/*
 * An extension point, registered under the name below, whose implementations return a replacement
 * Throwable or the same one.
 */
package com.intellij.jpb.logger

import com.intellij.openapi.extensions.ExtensionPointName

interface ErrorMessageMutatorEP {
    companion object {
        val EP_NAME = ExtensionPointName.create<ErrorMessageMutatorEP>("com.intellij.jpb.errorMessageMutatorEP")
    }

    fun mutate(t: Throwable): Throwable
}
