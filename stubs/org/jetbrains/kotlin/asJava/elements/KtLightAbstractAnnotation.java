// Stand-in for the Kotlin plug-in's KtLightAbstractAnnotation: the Java view (PsiAnnotation) of a Kotlin annotation
// entry. Its qualified name is the name as written in the entry; its arguments are not read (the entry is text).
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationOwner;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtCallElement;

public abstract class KtLightAbstractAnnotation extends HostElement implements PsiAnnotation {
  private final KtCallElement kotlinOrigin;

  protected KtLightAbstractAnnotation(@NotNull KtCallElement kotlinOrigin) {
    this.kotlinOrigin = kotlinOrigin;
  }

  public @NotNull KtCallElement getKotlinOrigin() { return kotlinOrigin; }
  @Override public @NotNull Language getLanguage() { return kotlinOrigin.getLanguage(); }
  @Override public @NotNull Project getProject() { return kotlinOrigin.getProject(); }
  @Override public PsiElement getParent() { return kotlinOrigin.getParent(); }
  @Override public PsiFile getContainingFile() { return kotlinOrigin.getContainingFile(); }
  @Override public TextRange getTextRange() { return kotlinOrigin.getTextRange(); }
  @Override public String getText() { return kotlinOrigin.getText(); }
  @Override public PsiElement getNavigationElement() { return kotlinOrigin; }

  @Override
  public @Nullable String getQualifiedName() {
    String text = kotlinOrigin.getText().trim();
    int end = text.indexOf('(');
    return (end < 0 ? text : text.substring(0, end)).replaceFirst("^@", "").trim();
  }

  @Override public @Nullable PsiJavaCodeReferenceElement getNameReferenceElement() { return null; }
  @Override public @Nullable PsiAnnotationOwner getOwner() { return null; }

  @Override
  public @NotNull PsiAnnotationParameterList getParameterList() {
    throw new UnsupportedOperationException("arguments of a Kotlin annotation entry are not read by the host");
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findAttributeValue(@Nullable String attributeName) {
    throw new UnsupportedOperationException("arguments of a Kotlin annotation entry are not read by the host");
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findDeclaredAttributeValue(@Nullable String attributeName) {
    throw new UnsupportedOperationException("arguments of a Kotlin annotation entry are not read by the host");
  }

  @Override
  public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(@Nullable String attributeName, @Nullable T value) {
    throw new UnsupportedOperationException("arguments of a Kotlin annotation entry are not written by the host");
  }
}
