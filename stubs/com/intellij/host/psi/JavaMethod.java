// Part of the stand-in host (no platform counterpart by this name): a method or constructor declared in a Java
// file (and, as AnnotationMethod, an element of an annotation type).
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.CompactConstructorDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.Type;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaMethod extends JavaElement implements PsiMethod {
  JavaMethod(JavaTree tree, Node node) {
    super(tree, node);
  }

  @Override
  public TextRange getTextRange() {
    return JavaMembers.rangeWithDoc(tree, node());
  }

  SimpleName nameNode() {
    Node node = node();
    if (node instanceof CallableDeclaration<?> callable) return callable.getName();
    if (node instanceof AnnotationMemberDeclaration member) return member.getName();
    return ((CompactConstructorDeclaration)node).getName();
  }

  @Override
  public @NotNull String getName() {
    return nameNode().getIdentifier();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    JavaEdits.replaceText(this, tree.range(nameNode()), name);
    return this;
  }

  @Override
  public @Nullable PsiType getReturnType() {
    Type type = returnTypeNode();
    return type == null ? null : JavaTypes.fromNode(tree, type);
  }

  private @Nullable Type returnTypeNode() {
    Node node = node();
    if (node instanceof MethodDeclaration method) return method.getType();
    if (node instanceof AnnotationMemberDeclaration member) return member.getType();
    return null;
  }

  @Override
  public @Nullable PsiTypeElement getReturnTypeElement() {
    Type type = returnTypeNode();
    return type == null ? null : (PsiTypeElement)tree.element(type);
  }

  @Override
  public @NotNull PsiParameterList getParameterList() {
    return JavaElements.parameterList(tree, node());
  }

  @Override
  public @NotNull PsiReferenceList getThrowsList() {
    return JavaElements.referenceList(tree, node(), "throws");
  }

  @Override
  public @Nullable PsiCodeBlock getBody() {
    Node node = node();
    BlockStmt body = null;
    if (node instanceof MethodDeclaration method) body = method.getBody().orElse(null);
    else if (node instanceof ConstructorDeclaration constructor) body = constructor.getBody();
    else if (node instanceof CompactConstructorDeclaration constructor) body = constructor.getBody();
    return body == null ? null : (PsiCodeBlock)tree.element(body);
  }

  @Override
  public boolean isConstructor() {
    return node() instanceof ConstructorDeclaration || node() instanceof CompactConstructorDeclaration;
  }

  @Override
  public boolean isVarArgs() {
    if (!(node() instanceof CallableDeclaration<?> callable) || callable.getParameters().isEmpty()) return false;
    return callable.getParameter(callable.getParameters().size() - 1).isVarArgs();
  }

  @Override
  public @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor) {
    List<PsiType> types = new ArrayList<>();
    if (node() instanceof CallableDeclaration<?> callable) {
      for (Parameter parameter : callable.getParameters()) types.add(substitutor.substitute(JavaTypes.parameterType(tree, parameter)));
    }
    return new MethodSignature(getName(), types.toArray(PsiType.EMPTY_ARRAY), getTypeParameters(), substitutor, isConstructor());
  }

  @Override
  public @Nullable PsiIdentifier getNameIdentifier() {
    return (PsiIdentifier)tree.element(nameNode());
  }

  @Override
  public PsiMethod @NotNull [] findSuperMethods() {
    return JavaMembers.findSuperMethods(this, null);
  }

  /**
   * The checkAccess argument is ignored here, so this returns the same result as
   * findSuperMethods(); the platform skips super methods that are not accessible when checkAccess
   * is true.
   */
  @Override
  public PsiMethod @NotNull [] findSuperMethods(boolean checkAccess) {
    return JavaMembers.findSuperMethods(this, null);
  }

  @Override
  public PsiMethod @NotNull [] findSuperMethods(PsiClass parentClass) {
    return JavaMembers.findSuperMethods(this, parentClass);
  }

  @Override
  public @NotNull PsiModifierList getModifierList() {
    return JavaElements.modifierList(tree, node());
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    return getModifierList().hasModifierProperty(name);
  }

  /**
   * A method in an anonymous class or an enum constant's body has a parent that is not a
   * TypeDeclaration, so this stub returns null for it, while the platform returns the anonymous
   * class.
   */
  @Override
  public @Nullable PsiClass getContainingClass() {
    Node parent = node().getParentNode().orElse(null);
    return parent instanceof TypeDeclaration<?> ? (PsiClass)tree.element(parent) : null;
  }

  @Override
  public @Nullable PsiDocComment getDocComment() {
    return JavaMembers.docComment(tree, node());
  }

  @Override
  public boolean isDeprecated() {
    return hasAnnotation(CommonClassNames.JAVA_LANG_DEPRECATED);
  }

  @Override
  public @Nullable PsiTypeParameterList getTypeParameterList() {
    return node() instanceof NodeWithTypeParameters<?> ? JavaElements.typeParameterList(tree, node()) : null;
  }

  @Override
  public boolean hasTypeParameters() {
    return getTypeParameters().length > 0;
  }

  @Override
  public PsiTypeParameter @NotNull [] getTypeParameters() {
    return JavaMembers.typeParameters(tree, node());
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    List<PsiElement> children = new ArrayList<>();
    children.add(getModifierList());
    children.add(getParameterList());
    children.add(getThrowsList());
    PsiTypeParameterList typeParameters = getTypeParameterList();
    if (typeParameters != null) children.add(typeParameters);
    return children;
  }

  /** An element of an annotation type, with its default value. */
  static final class AnnotationMethod extends JavaMethod implements PsiAnnotationMethod {
    AnnotationMethod(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public @Nullable PsiAnnotationMemberValue getDefaultValue() {
      Node value = ((AnnotationMemberDeclaration)node()).getDefaultValue().orElse(null);
      return value == null ? null : (PsiAnnotationMemberValue)tree.element(value);
    }
  }
}
