// Stand-in for the IntelliJ Platform's ControlFlowException: an exception used for control flow,
// never reported as an error.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
