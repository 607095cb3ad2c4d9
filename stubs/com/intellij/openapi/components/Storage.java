// Stand-in for the IntelliJ Platform's @Storage: the file a state would be saved in.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
  String value() default "";

  boolean deprecated() default false;
}
