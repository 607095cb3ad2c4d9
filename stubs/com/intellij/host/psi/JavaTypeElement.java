// Part of the stand-in host (no platform counterpart by this name): a type as written in a Java file.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaTypeElement extends JavaElement implements PsiTypeElement {
  JavaTypeElement(JavaTree tree, Node node) {
    super(tree, node);
  }

  @Override
  public @NotNull PsiType getType() {
    return JavaTypes.fromNode(tree, (Type)node());
  }

  @Override
  public @Nullable PsiJavaCodeReferenceElement getInnermostComponentReferenceElement() {
    Type type = (Type)node();
    while (type instanceof ArrayType array) type = array.getComponentType();
    return type instanceof ClassOrInterfaceType ? JavaElements.referenceOf(tree, type) : null;
  }

  @Override
  public PsiAnnotation @NotNull [] getAnnotations() {
    List<PsiAnnotation> result = new ArrayList<>();
    for (AnnotationExpr annotation : ((Type)node()).getAnnotations()) {
      if (tree.element(annotation) instanceof PsiAnnotation psiAnnotation) result.add(psiAnnotation);
    }
    return result.toArray(PsiAnnotation.EMPTY_ARRAY);
  }

  @Override
  public PsiAnnotation @NotNull [] getApplicableAnnotations() {
    return getAnnotations();
  }

  @Override
  public @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  @Override
  public @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName) {
    // This always throws, unlike the platform's type element, which inserts the annotation into
    // the type's text.
    throw new com.intellij.util.IncorrectOperationException("type annotations are not supported by the host");
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    PsiJavaCodeReferenceElement reference = node() instanceof ClassOrInterfaceType ? getInnermostComponentReferenceElement() : null;
    return reference == null || (Object)reference == this ? List.of() : List.of(reference);
  }
}
