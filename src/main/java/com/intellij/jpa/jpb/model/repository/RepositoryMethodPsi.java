package com.intellij.jpa.jpb.model.repository;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jpa.jpb.model.model.PartTree;
import com.intellij.openapi.project.Project;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository method as written in the source: its type from its annotations or its derived name.
 */
public final class RepositoryMethodPsi implements RepositoryMethod {
  private static final String QUERY = "org.springframework.data.jpa.repository.Query";
  private static final String MODIFYING = "org.springframework.data.jpa.repository.Modifying";
  private static final String PROCEDURE = "org.springframework.data.jpa.repository.query.Procedure";

  private final PsiMethod psiMethod;

  private RepositoryMethodPsi(@NotNull PsiMethod psiMethod) {
    this.psiMethod = psiMethod;
  }

  public static @NotNull RepositoryMethodPsi getInstance(@NotNull PsiMethod psiMethod) {
    return new RepositoryMethodPsi(psiMethod);
  }

  public @NotNull PsiMethod getPsiMethod() {
    return psiMethod;
  }

  public @NotNull Project getProject() {
    return psiMethod.getProject();
  }

  /** Whether the method is gone from its file. */
  public boolean isExpired() {
    return !psiMethod.isValid();
  }

  /** The derived name taken apart; null for a name that is not a derived query. */
  public @Nullable PartTree getPartTree() {
    try {
      return new PartTree(psiMethod.getName());
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public @NotNull MethodType getType() {
    if (AnnotationUtil.findAnnotation(psiMethod, PROCEDURE) != null) return MethodType.Procedure;
    PsiAnnotation query = AnnotationUtil.findAnnotation(psiMethod, QUERY);
    if (query != null) {
      if (AnnotationUtil.findAnnotation(psiMethod, MODIFYING) == null) return MethodType.Query;
      String text = query.getText().toLowerCase(Locale.ROOT);
      return text.contains("delete ") ? MethodType.Delete : MethodType.Update;
    }
    PartTree tree = getPartTree();
    if (tree == null) return MethodType.Find;
    PartTree.Subject subject = tree.getSubject();
    if (subject.isCountProjection()) return MethodType.Count;
    if (subject.isExistsProjection()) return MethodType.Exists;
    if (subject.isDelete()) return MethodType.Delete;
    return MethodType.Find;
  }

  /** Whether the method returns a projection chosen by the caller: a {@code Class<T>} parameter. */
  public boolean isDynamicProjection() {
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
      if (parameter.getType() instanceof PsiClassType type && type.resolve() != null
          && CommonClassNames.JAVA_LANG_CLASS.equals(type.resolve().getQualifiedName())) {
        return true;
      }
    }
    return false;
  }

  public @NotNull PsiMethod getPsiElement() {
    return psiMethod;
  }

  public @Nullable PsiType getReturnType() {
    return psiMethod.getReturnType();
  }

  public @NotNull List<PsiType> getParameterTypes() {
    List<PsiType> types = new ArrayList<>();
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) types.add(parameter.getType());
    return types;
  }

  /** The wrapper of the result (List, Optional, Page ...), e.g. List for {@code List<Customer>}; null for none. */
  public @Nullable RepositoryMethodModel.WrapType getWrapType() {
    PsiClass returnClass = getReturnType() instanceof PsiClassType type ? type.resolve() : null;
    String fqn = returnClass == null ? null : returnClass.getQualifiedName();
    for (RepositoryMethodModel.WrapType wrapType : RepositoryMethodModel.WrapType.values()) {
      if (wrapType.getFqn().equals(fqn)) return wrapType;
    }
    return null;
  }
}
