// Stand-in for the IntelliJ Platform's HighlightSeverity: how severe a highlighted problem is.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Equality is identity here; the platform's HighlightSeverity counts equal name and value as
 * equal.
 */
public final class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

  private final String name;
  private final int value;

  public HighlightSeverity(@NotNull String name, int value) {
    this.name = name;
    this.value = value;
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public int compareTo(@NotNull HighlightSeverity other) {
    return Integer.compare(value, other.value);
  }

  @Override
  public String toString() {
    return name;
  }
}
