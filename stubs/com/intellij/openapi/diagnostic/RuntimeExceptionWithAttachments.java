// Stand-in for the IntelliJ Platform's RuntimeExceptionWithAttachments: an error report with extra data.
package com.intellij.openapi.diagnostic;

public class RuntimeExceptionWithAttachments extends RuntimeException {
  public RuntimeExceptionWithAttachments(String message) {
    super(message);
  }

  public RuntimeExceptionWithAttachments(String message, Throwable cause) {
    super(message, cause);
  }
}
