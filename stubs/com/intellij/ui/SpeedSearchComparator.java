// Stand-in for the IntelliJ Platform's SpeedSearchComparator: matches typed text against names as speed search does
// (here: the pattern as a part of the text, ignoring case unless the comparator is case-sensitive).
package com.intellij.ui;

import com.intellij.openapi.util.TextRange;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpeedSearchComparator {
  private final boolean myCaseSensitive;

  public SpeedSearchComparator(boolean caseSensitive) {
    myCaseSensitive = caseSensitive;
  }

  /** The matched parts of the text, or null when the pattern does not match. */
  public @Nullable Iterable<TextRange> matchingFragments(@NotNull String pattern, @NotNull String text) {
    String p = myCaseSensitive ? pattern : pattern.toLowerCase(Locale.ROOT);
    String t = myCaseSensitive ? text : text.toLowerCase(Locale.ROOT);
    int start = t.indexOf(p);
    return start < 0 ? null : List.of(new TextRange(start, start + p.length()));
  }
}
