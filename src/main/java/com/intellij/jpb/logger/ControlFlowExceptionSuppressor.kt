/*
 * Suppresses any ControlFlowException, including subclasses, because it matches by type.
 */
package com.intellij.jpb.logger

import com.intellij.openapi.diagnostic.ControlFlowException

class ControlFlowExceptionSuppressor : ErrorMessageSuppressorEP {

    override fun isSuppress(t: Throwable): Boolean = t is ControlFlowException
}
