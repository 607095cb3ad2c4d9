// Stand-in for the IntelliJ Platform's IndexNotReadyException: thrown when indexes are used in dumb
// mode (never, in the host).
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
  public IndexNotReadyException() {
  }
}
