// Stand-in for the IntelliJ Platform's NlsContexts: annotations that say where a text is shown.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsContexts {
  private NlsContexts() {
  }

  @Retention(RetentionPolicy.CLASS) public @interface NotificationTitle { }

  @Retention(RetentionPolicy.CLASS) public @interface NotificationContent { }

  @Retention(RetentionPolicy.CLASS) public @interface ConfigurableName { }
}
