/*
 * Resolves the root cause first. It then requires the exact class java.lang.Exception, not a
 * subclass, and a top stack frame that matches.
 */
package com.intellij.jpb.logger

import com.intellij.util.ExceptionUtil

/**
 * Suppresses plain exceptions thrown from StubTreeLoader.diagnoseLengthMismatch.
 */
class IdeaErrorMessageSuppressor : ErrorMessageSuppressorEP {
    override fun isSuppress(t: Throwable): Boolean {
        val rootCause = ExceptionUtil.getRootCause(t)
        if (rootCause.javaClass != java.lang.Exception::class.java) return false
        // A root cause with an empty stack trace is never suppressed.
        val firstFrame = rootCause.stackTrace.firstOrNull() ?: return false
        val foundCorruption = firstFrame.className.startsWith("com.intellij.psi.stubs.StubTreeLoader") && firstFrame.methodName == "diagnoseLengthMismatch"
        if (foundCorruption) {
            return true
        }
        return false
    }
}
