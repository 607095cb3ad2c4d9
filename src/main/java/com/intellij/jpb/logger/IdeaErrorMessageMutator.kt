/*
 * Rewraps a RuntimeExceptionWithAttachments whose message contains "report the problem to
 * JetBrains", ignoring case. The result is a PluginException tied to com.intellij.java that keeps
 * the original as its cause.
 */
package com.intellij.jpb.logger

import com.intellij.diagnostic.PluginException
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.extensions.PluginId

class IdeaErrorMessageMutator : ErrorMessageMutatorEP {
    override fun mutate(t: Throwable): Throwable {
        if (t is RuntimeExceptionWithAttachments && t.message?.contains("report the problem to JetBrains", ignoreCase = true) == true) {
            return PluginException(t.message ?: "", t, PluginId.findId("com.intellij.java"))
        }
        return t
    }
}
