// Part of the stand-in host (no platform counterpart by this name): the implicit field of a record's component, which
// the platform's record class lists among its fields: private and final, with the component's name, type and
// annotations; it stands at, and navigates to, the component.
package com.intellij.host.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers most queries by delegating to the wrapped component, and reports the record as both
 * parent and containing class; it never has an initializer, constant value or doc comment, and
 * equality and hash code follow the component, so two wrappers of one component are equal.
 */
public final class RecordField extends HostElement implements PsiField {
  private final PsiClass record;
  private final PsiRecordComponent component;

  public RecordField(@NotNull PsiClass record, @NotNull PsiRecordComponent component) {
    this.record = record;
    this.component = component;
  }

  @Override public @NotNull String getName() { return component.getName(); }
  @Override public PsiElement setName(@NotNull String name) { return component.setName(name); }
  @Override public @NotNull Language getLanguage() { return component.getLanguage(); }
  @Override public @NotNull Project getProject() { return component.getProject(); }
  @Override public PsiElement getParent() { return record; }
  @Override public PsiFile getContainingFile() { return component.getContainingFile(); }
  @Override public TextRange getTextRange() { return component.getTextRange(); }
  @Override public String getText() { return component.getText(); }
  @Override public PsiElement getNavigationElement() { return component; }
  @Override public boolean isValid() { return component.isValid(); }
  @Override public boolean isPhysical() { return false; }
  @Override public boolean equals(Object o) { return o instanceof RecordField other && other.component.equals(component); }
  @Override public int hashCode() { return component.hashCode(); }

  @Override public @NotNull PsiType getType() { return component.getType(); }
  @Override public @Nullable PsiTypeElement getTypeElement() { return component.getTypeElement(); }
  @Override public @Nullable PsiExpression getInitializer() { return null; }
  @Override public boolean hasInitializer() { return false; }
  @Override public void setInitializer(@Nullable PsiExpression initializer) { throw new IncorrectOperationException("implicit field of a record"); }
  @Override public @Nullable Object computeConstantValue() { return null; }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return component.getNameIdentifier(); }
  @Override public @Nullable PsiClass getContainingClass() { return record; }
  @Override public @Nullable PsiModifierList getModifierList() { return component.getModifierList(); }
  @Override public boolean hasModifierProperty(@NotNull String name) { return PsiModifier.PRIVATE.equals(name) || PsiModifier.FINAL.equals(name); }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }

  @Override
  public String toString() {
    return "RecordField:" + getName();
  }
}
