// Stand-in for the Kotlin plug-in's KtNamedDeclaration: a declaration with a name.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public abstract class KtNamedDeclaration extends KtDeclaration {
  protected KtNamedDeclaration(@Nullable String leafText) {
    super(leafText);
  }

  /** The name after `val`/`var`/`fun`, read from the declaration's text. */
  public @Nullable String getName() {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(?:val|var|fun)\\s+(?:<[^>]*>\\s*)?(?:[\\w.]+\\.)?`?(\\w+)").matcher(getText());
    return m.find() ? m.group(1) : null;
  }
}
