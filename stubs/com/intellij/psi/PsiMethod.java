// Stand-in for the IntelliJ Platform's PsiMethod: a method or constructor of a class.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares fewer methods than the platform's interface, which also has findDeepestSuperMethods and
 * getHierarchicalMethodSignature.
 */
public interface PsiMethod
  extends PsiMember, PsiNameIdentifierOwner, PsiModifierListOwner, PsiDocCommentOwner, PsiTypeParameterListOwner, PsiParameterListOwner {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  @Nullable PsiType getReturnType();

  @Nullable PsiTypeElement getReturnTypeElement();

  @Override
  @NotNull PsiParameterList getParameterList();

  default PsiParameter @NotNull [] getParameters() {
    return getParameterList().getParameters();
  }

  default boolean hasParameters() {
    return getParameterList().getParametersCount() > 0;
  }

  @NotNull PsiReferenceList getThrowsList();

  @Override
  @Nullable PsiCodeBlock getBody();

  boolean isConstructor();

  boolean isVarArgs();

  @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor);

  @Override
  @Nullable PsiIdentifier getNameIdentifier();

  PsiMethod @NotNull [] findSuperMethods();

  PsiMethod @NotNull [] findSuperMethods(boolean checkAccess);

  PsiMethod @NotNull [] findSuperMethods(PsiClass parentClass);

  @Override
  @NotNull String getName();

  @Override
  @NotNull PsiModifierList getModifierList();

  @Override
  PsiElement setName(@NotNull String name) throws IncorrectOperationException;
}
