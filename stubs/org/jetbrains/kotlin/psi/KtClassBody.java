// Stand-in for the Kotlin plug-in's KtClassBody: `{`, the declarations, `}`. A declaration added to it gets a line
// of its own (as the formatter would).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brackets are found only as the very first or last child and never as a declaration, whereas the
 * Kotlin plug-in looks the brace tokens up by their type.
 */
public class KtClassBody extends KtElementImpl {
  public KtClassBody() {
    super(null);
    append(new KtElementImpl("{"));
    append(new WhiteSpace("\n"));
    append(new KtElementImpl("}"));
  }

  /** Host part: a body read from a file, its braces and declarations appended by KtReader. */
  KtClassBody(boolean read) {
    super(null);
  }

  public @Nullable PsiElement getLBrace() {
    return brace(children().isEmpty() ? null : children().get(0), "{");
  }

  public @Nullable PsiElement getRBrace() {
    return brace(children().isEmpty() ? null : children().get(children().size() - 1), "}");
  }

  private static PsiElement brace(PsiElement child, String brace) {
    return child != null && !(child instanceof KtDeclaration) && brace.equals(child.getText()) ? child : null;
  }

  public @NotNull List<KtDeclaration> getDeclarations() {
    List<KtDeclaration> declarations = new ArrayList<>();
    for (PsiElement child : children()) if (child instanceof KtDeclaration declaration) declarations.add(declaration);
    return declarations;
  }

  public @NotNull List<KtNamedFunction> getFunctions() {
    List<KtNamedFunction> functions = new ArrayList<>();
    for (PsiElement child : children()) if (child instanceof KtNamedFunction function) functions.add(function);
    return functions;
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    PsiElement added = super.addBefore(element, anchor);
    if (added instanceof KtDeclaration) super.addAfter(new WhiteSpace("\n"), added);
    return added;
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    PsiElement added = super.addAfter(element, anchor);
    if (added instanceof KtDeclaration) super.addBefore(new WhiteSpace("\n"), added);
    return added;
  }
}
