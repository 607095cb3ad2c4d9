// Stand-in for the Kotlin plug-in's ShortenReferences: qualified class names in an element's text (package in
// lower case, class capitalised, e.g. `@jakarta.persistence.PrePersist`) become short names with an import (none for
// the file's own package, the packages Kotlin imports by default and the packages the file imports with `.*`); a name
// that starts a string literal (`type = "a.b.X"`) stays as it is.
package org.jetbrains.kotlin.idea.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtElementImpl;
import org.jetbrains.kotlin.psi.KtFile;

public final class ShortenReferences {
  public static final ShortenReferences DEFAULT = new ShortenReferences();
  private static final Pattern QUALIFIED = Pattern.compile("(?<![\".\\w])((?:[a-z_][A-Za-z0-9_]*\\.)+)([A-Z][A-Za-z0-9_]*)\\b");

  private static final java.util.Set<String> DEFAULT_IMPORTS = java.util.Set.of("java.lang", "kotlin", "kotlin.annotation",
    "kotlin.collections", "kotlin.comparisons", "kotlin.io", "kotlin.jvm", "kotlin.ranges", "kotlin.sequences", "kotlin.text");

  private ShortenReferences() {
  }

  public @NotNull KtElementImpl process(@NotNull KtElementImpl element) {
    int childrenLength = 0;
    for (var child : element.getChildren()) {
      if (child instanceof KtElementImpl kt) process(kt);
      childrenLength += child.getTextLength();
    }
    if (!(element.getContainingFile() instanceof KtFile file)) return element;
    // the element's own text, before its children (an annotation entry's `@Name(`)
    String own = element.getText().substring(0, element.getTextLength() - childrenLength);
    Matcher matcher = QUALIFIED.matcher(own);
    StringBuilder shortened = new StringBuilder();
    boolean found = false;
    while (matcher.find()) {
      found = true;
      String packageName = matcher.group(1).substring(0, matcher.group(1).length() - 1);
      if (!packageName.equals(file.getPackageName()) && !DEFAULT_IMPORTS.contains(packageName)
          && !file.getText().contains("\nimport " + packageName + ".*\n")) file.addImport(matcher.group(1) + matcher.group(2));
      matcher.appendReplacement(shortened, matcher.group(2));
    }
    if (!found) return element;
    matcher.appendTail(shortened);
    element.setLeafText(shortened.toString());
    return element;
  }
}
