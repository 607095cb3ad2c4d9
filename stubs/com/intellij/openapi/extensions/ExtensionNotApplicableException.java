// Stand-in for the IntelliJ Platform's ExtensionNotApplicableException: thrown by an extension's
// constructor to say it does not apply here; the host then leaves that extension out.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public final class ExtensionNotApplicableException extends RuntimeException {
  private ExtensionNotApplicableException() {
    super(null, null, false, false);
  }

  public static @NotNull ExtensionNotApplicableException create() {
    return new ExtensionNotApplicableException();
  }
}
