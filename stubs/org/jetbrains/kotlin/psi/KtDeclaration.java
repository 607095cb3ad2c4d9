// Stand-in for the Kotlin plug-in's KtDeclaration: a declaration of a file or class body. A declaration held as text
// keeps the annotations written in it; annotation entries added later are placed right before it (each on its line).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class KtDeclaration extends KtElementImpl {
  protected KtDeclaration(@Nullable String leafText) {
    super(leafText);
  }

  /** The annotation entries added before the declaration, nearest last. */
  public @NotNull List<KtAnnotationEntry> getAnnotationEntries() {
    List<KtAnnotationEntry> entries = new ArrayList<>();
    PsiElement parent = getParent();
    if (parent == null) return entries;
    PsiElement[] siblings = parent.getChildren();
    int index = List.of(siblings).indexOf(this);
    for (int i = index - 1; i >= 0; i--) {
      if (siblings[i] instanceof KtAnnotationEntry entry) entries.add(0, entry);
      else if (!(siblings[i] instanceof WhiteSpace)) break;
    }
    return entries;
  }

  /** The expression after the declaration's top-level `=` (a default value, an initializer); null when there is none. */
  @Nullable KtExpression expressionAfterEquals() {
    String text = getText();
    int depth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '(' || c == '<' || c == '[' || c == '{') depth++;
      else if (c == ')' || c == '>' || c == ']' || c == '}') depth--;
      else if (c == '=' && depth <= 0 && (i + 1 == text.length() || text.charAt(i + 1) != '=')) {
        KtExpression expression = new KtExpression(text.substring(i + 1).trim());
        expression.setProject(getProject());
        return expression;
      }
    }
    return null;
  }

  /** Adds the annotation on a line before the declaration and returns the added entry. */
  public @NotNull KtAnnotationEntry addAnnotationEntry(@NotNull KtAnnotationEntry entry) {
    PsiElement parent = getParent();
    if (parent == null) throw new IllegalStateException("declaration of no parent");
    KtAnnotationEntry added = (KtAnnotationEntry)parent.addBefore(entry, this);
    parent.addBefore(new WhiteSpace("\n"), this);
    return added;
  }
}
