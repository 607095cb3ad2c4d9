// Stand-in for the IntelliJ Platform's PrefixMatcher: the text typed before the caret, and whether an
// item's lookup strings match it (case-insensitive start, or camel-hump start: "oR" matches "ownerRepository").
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public class PrefixMatcher {
  private final String prefix;

  public PrefixMatcher(@NotNull String prefix) {
    this.prefix = prefix;
  }

  public @NotNull String getPrefix() {
    return prefix;
  }

  public boolean prefixMatches(@NotNull String name) {
    if (name.regionMatches(true, 0, prefix, 0, prefix.length())) return true;
    return humpsMatch(name);
  }

  public boolean prefixMatches(@NotNull LookupElement element) {
    for (String string : element.getAllLookupStrings()) {
      if (prefixMatches(string)) return true;
    }
    return false;
  }

  public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new PrefixMatcher(prefix);
  }

  /** Each upper-case letter of the prefix starts a word of the name. */
  private boolean humpsMatch(String name) {
    if (prefix.isEmpty() || !name.regionMatches(true, 0, prefix, 0, 1)) return false;
    int n = 1;
    for (int p = 1; p < prefix.length(); p++) {
      char c = prefix.charAt(p);
      if (Character.isUpperCase(c)) {
        while (n < name.length() && name.charAt(n) != c) n++;
        if (n == name.length()) return false;
      }
      else if (n >= name.length() || Character.toLowerCase(name.charAt(n)) != Character.toLowerCase(c)) {
        return false;
      }
      n++;
    }
    return true;
  }

  @Override
  public String toString() {
    return prefix;
  }
}
