// Stand-in for the IntelliJ Platform's LightClassReference: a reference to a class that is not written in a file.
package com.intellij.psi.impl.light;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightClassReference extends LightElement implements PsiJavaCodeReferenceElement {
  private final String text;
  private final PsiClass target;
  private final PsiClassReferenceType type;

  public LightClassReference(@NotNull PsiManager manager, @NotNull String text, @NotNull PsiClass target) {
    super(manager, JavaLanguage.INSTANCE);
    this.text = text;
    this.target = target;
    this.type = null;
  }

  public LightClassReference(@NotNull PsiManager manager, @NotNull String text, @NotNull PsiClassReferenceType type) {
    super(manager, JavaLanguage.INSTANCE);
    this.text = text;
    this.target = null;
    this.type = type;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, text.length());
  }

  @Override
  public @NotNull PsiElement getElement() {
    return this;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return new TextRange(0, text.length());
  }

  @Override
  public @Nullable PsiElement resolve() {
    return target != null ? target : type.resolve();
  }

  @Override
  public @NotNull String getCanonicalText() {
    if (type != null) return type.getCanonicalText();
    String name = target.getQualifiedName();
    return name != null ? name : text;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("light reference");
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("light reference");
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Identity alone decides here, unlike the platform class, which also requires the element to
    // be a class and asks the manager whether the two are equivalent; a distinct but equivalent
    // class object does not count as the target here.
    return resolve() == element;
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  @Override
  public @Nullable PsiElement getQualifier() {
    return null;
  }

  @Override
  public @Nullable String getReferenceName() {
    int lt = text.indexOf('<');
    String plain = lt < 0 ? text : text.substring(0, lt);
    return plain.substring(plain.lastIndexOf('.') + 1);
  }

  @Override
  public @Nullable PsiElement getReferenceNameElement() {
    return null;
  }

  @Override
  public @Nullable PsiReferenceParameterList getParameterList() {
    return null;
  }

  @Override
  public PsiType @NotNull [] getTypeParameters() {
    return type != null ? type.getParameters() : PsiType.EMPTY_ARRAY;
  }

  @Override
  public boolean isQualified() {
    return false;
  }

  @Override
  public String getQualifiedName() {
    return type != null ? type.getQualifiedName() : getCanonicalText();
  }

  @Override
  public @Nullable PsiReference getReference() {
    return this;
  }
}
