// Part of the stand-in host (no platform counterpart by this name): the modifiers and annotations of a declaration
// in a Java file, with the modifiers Java implies (interface members, nested enums, ...).
package com.intellij.host.psi;

import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.nodeTypes.NodeWithModifiers;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaModifierList extends JavaElement implements PsiModifierList {
  JavaModifierList(JavaTree tree, Node owner) {
    super(tree, owner, "modifiers");
  }

  Node owner() {
    return node();
  }

  List<AnnotationExpr> annotationNodes() {
    return owner() instanceof NodeWithAnnotations<?> annotated ? annotated.getAnnotations() : List.of();
  }

  List<Modifier> modifierNodes() {
    return owner() instanceof NodeWithModifiers<?> modified ? modified.getModifiers() : List.of();
  }

  @Override
  public TextRange getTextRange() {
    int start = Integer.MAX_VALUE;
    int end = -1;
    for (Node node : annotationNodes()) {
      if (!tree.hasRange(node)) continue;
      start = Math.min(start, tree.start(node));
      end = Math.max(end, tree.end(node));
    }
    for (Node node : modifierNodes()) {
      if (!tree.hasRange(node)) continue;
      start = Math.min(start, tree.start(node));
      end = Math.max(end, tree.end(node));
    }
    if (end < 0) {
      int ownerStart = tree.start(owner());
      return new TextRange(ownerStart, ownerStart);
    }
    return new TextRange(start, end);
  }

  @Override
  public boolean hasExplicitModifier(@NotNull String name) {
    for (Modifier modifier : modifierNodes()) {
      if (modifier.getKeyword().asString().equals(name)) return true;
    }
    return false;
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    if (name.equals(PsiModifier.PACKAGE_LOCAL)) {
      return !hasModifierProperty(PsiModifier.PUBLIC) && !hasExplicitModifier(PsiModifier.PROTECTED) && !hasExplicitModifier(PsiModifier.PRIVATE);
    }
    return hasExplicitModifier(name) || implied(name);
  }

  private boolean implied(String name) {
    Node owner = owner();
    Node parent = owner.getParentNode().orElse(null);
    boolean inInterface = parent instanceof ClassOrInterfaceDeclaration c && c.isInterface() || parent instanceof AnnotationDeclaration;
    switch (name) {
      case PsiModifier.PUBLIC:
        if (!inInterface) return false;
        return !(owner instanceof MethodDeclaration) || !hasExplicitModifier(PsiModifier.PRIVATE);
      case PsiModifier.STATIC:
        if (owner instanceof FieldDeclaration && inInterface) return true;
        return owner instanceof TypeDeclaration<?> && parent instanceof TypeDeclaration<?> &&
               (inInterface || owner instanceof EnumDeclaration || owner instanceof RecordDeclaration ||
                owner instanceof ClassOrInterfaceDeclaration c && c.isInterface() || owner instanceof AnnotationDeclaration);
      case PsiModifier.FINAL:
        return owner instanceof FieldDeclaration && inInterface || owner instanceof RecordDeclaration ||
               owner instanceof EnumDeclaration e && e.getEntries().stream().allMatch(entry -> entry.getClassBody().isEmpty());
      case PsiModifier.ABSTRACT:
        if (owner instanceof ClassOrInterfaceDeclaration c && c.isInterface() || owner instanceof AnnotationDeclaration) return true;
        if (owner instanceof AnnotationMemberDeclaration) return true;
        return owner instanceof MethodDeclaration method && inInterface && method.getBody().isEmpty() &&
               !hasExplicitModifier(PsiModifier.STATIC) && !hasExplicitModifier(PsiModifier.DEFAULT) && !hasExplicitModifier(PsiModifier.PRIVATE);
      case PsiModifier.PRIVATE:
        return owner instanceof ConstructorDeclaration && parent instanceof EnumDeclaration;
      default:
        return false;
    }
  }

  @Override
  public void setModifierProperty(@NotNull String name, boolean value) throws IncorrectOperationException {
    JavaEdits.setModifier(this, name, value);
  }

  @Override
  public PsiAnnotation @NotNull [] getAnnotations() {
    List<PsiAnnotation> result = new ArrayList<>();
    for (AnnotationExpr annotation : annotationNodes()) {
      if (tree.element(annotation) instanceof PsiAnnotation psiAnnotation) result.add(psiAnnotation);
    }
    return result.toArray(PsiAnnotation.EMPTY_ARRAY);
  }

  /**
   * This returns every annotation on the owner. The platform leaves out type-use annotations,
   * which belong to the type element rather than to the declaration.
   */
  @Override
  public PsiAnnotation @NotNull [] getApplicableAnnotations() {
    return getAnnotations();
  }

  @Override
  public @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName) {
    String shortName = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    for (AnnotationExpr annotation : annotationNodes()) {
      String written = annotation.getNameAsString();
      if (!written.equals(qualifiedName) && !written.equals(shortName) && !written.endsWith("." + shortName)) continue;
      if (tree.element(annotation) instanceof PsiAnnotation psiAnnotation && qualifiedName.equals(psiAnnotation.getQualifiedName())) {
        return psiAnnotation;
      }
    }
    return null;
  }

  @Override
  public @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName) {
    return JavaEdits.addAnnotation(this, qualifiedName);
  }
}
