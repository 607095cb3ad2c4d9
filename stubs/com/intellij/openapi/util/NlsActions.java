// Stand-in for the IntelliJ Platform's NlsActions: annotations that mark action texts.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsActions {
  private NlsActions() {
  }

  @Retention(RetentionPolicy.CLASS) public @interface ActionText { }

  @Retention(RetentionPolicy.CLASS) public @interface ActionDescription { }
}
