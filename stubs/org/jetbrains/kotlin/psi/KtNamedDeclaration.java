// Stand-in for the Kotlin plug-in's KtNamedDeclaration: a declaration with a name.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class KtNamedDeclaration extends KtDeclaration {
  protected KtNamedDeclaration(@Nullable String leafText) {
    super(leafText);
  }

  /** Writes the name after `val`/`var`/`fun` in the (own) text that holds it. */
  public @NotNull KtNamedDeclaration setName(@NotNull String name) {
    String old = getName();
    java.util.regex.Pattern declared = java.util.regex.Pattern.compile("(\\b(?:val|var|fun)\\s+(?:<[^>]*>\\s*)?(?:[\\w.]+\\.)?`?)" + old + "\\b");
    java.util.List<KtElementImpl> elements = new java.util.ArrayList<>(java.util.List.of(this));
    while (!elements.isEmpty()) {
      KtElementImpl element = elements.remove(0);
      String own = element.ownText();
      java.util.regex.Matcher matcher = own == null ? null : declared.matcher(own);
      if (matcher != null && matcher.find()) {
        String text = matcher.replaceFirst("$1" + java.util.regex.Matcher.quoteReplacement(name));
        if (element == this) replaceOwnText(text);
        else element.setLeafText(text);
        changed();
        return this;
      }
      for (com.intellij.psi.PsiElement child : element.getChildren()) if (child instanceof KtElementImpl kt && !(child instanceof KtAnnotationEntry)) elements.add(kt);
    }
    return this;
  }

  /** The name after `val`/`var`/`fun`, read from the declaration's text. */
  public @Nullable String getName() {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(?:val|var|fun)\\s+(?:<[^>]*>\\s*)?(?:[\\w.]+\\.)?`?(\\w+)").matcher(getText());
    return m.find() ? m.group(1) : null;
  }
}
