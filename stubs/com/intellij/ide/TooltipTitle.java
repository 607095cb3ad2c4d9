// Stand-in for the IntelliJ Platform's TooltipTitle: marks a text shown as a tooltip's title.
package com.intellij.ide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface TooltipTitle {
}
