// Stand-in for the Kotlin plug-in's KtParameter: a parameter (e.g. of the primary constructor), held as its text (the
// annotations leading it are its annotation entries).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtParameter extends KtDeclaration {
  public KtParameter(@NotNull String text) {
    super(null);
    holdText(text);
  }

  /** The declaration's whole text, its leading annotations split off again. */
  @Override
  public void setLeafText(@NotNull String text) {
    holdText(text);
  }

  /** A parameter of the primary constructor goes with the comma that joined it to the others. */
  @Override
  public void delete() {
    PsiElement parent = getParent();
    super.delete();
    if (parent instanceof KtPrimaryConstructor constructor) constructor.dropLooseCommas();
  }

  public @Nullable KtExpression getDefaultValue() {
    return expressionAfterEquals();
  }
}
