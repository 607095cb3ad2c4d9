// Stand-in for the Kotlin plug-in's KtNameReferenceExpression: a name read in a type (`Customer` of `var c: Customer?`)
// or as a callee (`findByEmail` of `repository.findByEmail(email)`), held as its text, with its reference.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.idea.references.KtSimpleNameReference;

public class KtNameReferenceExpression extends KtExpression {
  public KtNameReferenceExpression(@NotNull String name) {
    super(name);
  }

  public @NotNull String getReferencedName() {
    return getText();
  }

  @Override
  public PsiReference getReference() {
    return new KtSimpleNameReference(this);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return new PsiReference[]{getReference()};
  }
}
