// Part of the stand-in host (no platform counterpart by this name): which PSI element stands for which JavaParser
// node, and the PSI tree over them (parents, children, the element at an offset), with the platform's extra levels
// (modifier lists, parameter lists, reference lists, annotation parameter lists, import list, ...).
package com.intellij.host.psi;

import com.github.javaparser.JavaToken;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.CompactConstructorDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.LiteralExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.psi.PsiDocCommentOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.javadoc.PsiDocComment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps JavaParser nodes to PSI elements and builds the PSI tree over them. `create` tests node
 * kinds in order, so the first match picks the element class, and gives null for nodes without an
 * element. Role elements such as modifier lists, argument lists and braces come from
 * `tree.virtual`, keyed by owner node and role name. `parent` inserts these extra levels between a
 * node and its enclosing element. `children` keeps the descendants whose parent chain reaches the
 * element, then sorts them by start offset, with wider ranges first. `findElementAt` walks down
 * from the file through children that cover the offset, then wraps the token found there as a
 * leaf.
 */
public final class JavaElements {
  private JavaElements() {
  }

  /** A new element for the node, or null when no PSI element stands for it. */
  static @Nullable JavaElement create(JavaTree tree, Node node) {
    if (node instanceof CompilationUnit) return null;
    if (node instanceof TypeDeclaration<?>) return new com.intellij.psi.impl.source.PsiClassImpl(tree, node);
    if (node instanceof CallableDeclaration<?> || node instanceof AnnotationMemberDeclaration || node instanceof CompactConstructorDeclaration) {
      return node instanceof AnnotationMemberDeclaration ? new JavaMethod.AnnotationMethod(tree, node) : new JavaMethod(tree, node);
    }
    if (node instanceof VariableDeclarator) {
      Node parent = node.getParentNode().orElse(null);
      if (parent instanceof FieldDeclaration) return new JavaField(tree, node);
      if (parent instanceof VariableDeclarationExpr) return new JavaVariables.Local(tree, node);
      return null;
    }
    if (node instanceof EnumConstantDeclaration) return new JavaField.EnumConstant(tree, node);
    if (node instanceof Parameter) {
      return node.getParentNode().orElse(null) instanceof RecordDeclaration ? new JavaVariables.RecordComponent(tree, node) : new JavaVariables.Param(tree, node);
    }
    if (node instanceof TypeParameter) return new JavaTypeParameter(tree, node);
    if (node instanceof AnnotationExpr) return new JavaAnnotation(tree, node);
    if (node instanceof MemberValuePair) return new JavaAnnotation.Pair(tree, node, null);
    if (node instanceof LiteralExpr) return new JavaExpressions.Literal(tree, node);
    if (node instanceof ClassExpr) return new com.intellij.psi.impl.source.tree.java.PsiClassObjectAccessExpressionImpl(tree, node);
    if (node instanceof ArrayInitializerExpr && inAnnotation(node)) return new JavaExpressions.ArrayInitializerMemberValue(tree, node);
    if (node instanceof MethodCallExpr) return new JavaExpressions.MethodCall(tree, node);
    if (node instanceof ObjectCreationExpr) return new JavaExpressions.New(tree, node);
    if (node instanceof BinaryExpr) return new JavaExpressions.Binary(tree, node);
    if (node instanceof NameExpr || node instanceof FieldAccessExpr) return new JavaExpressions.Reference(tree, node, null);
    if (node instanceof Expression) return new JavaExpressions.Generic(tree, node);
    if (node instanceof Type) return isReference((Type)node) ? new JavaReference(tree, node, null) : new JavaTypeElement(tree, node);
    if (node instanceof Name) return new JavaReference(tree, node, null);
    if (node instanceof SimpleName) return new JavaTokens.Identifier(tree, node);
    if (node instanceof Modifier) return new JavaTokens.Keyword(tree, node);
    if (node instanceof BlockStmt) return new JavaStatements.CodeBlock(tree, node);
    if (node instanceof ExpressionStmt statement && statement.getExpression() instanceof VariableDeclarationExpr) {
      return new JavaStatements.Declaration(tree, node);
    }
    if (node instanceof Statement) return new JavaStatements.Generic(tree, node);
    if (node instanceof ImportDeclaration) return JavaImports.create(tree, node);
    if (node instanceof PackageDeclaration) return new JavaImports.PackageStatement(tree, node);
    return null;
  }

  /** Whether an element made for one node may stand for another node after a reparse. */
  static boolean accepts(JavaElement element, JavaTree tree, Node node) {
    JavaElement made = create(tree, node);
    return made != null && made.getClass() == element.getClass();
  }

  private static boolean inAnnotation(Node node) {
    for (Node parent = node.getParentNode().orElse(null); parent != null; parent = parent.getParentNode().orElse(null)) {
      if (parent instanceof AnnotationExpr || parent instanceof AnnotationMemberDeclaration) return true;
      if (!(parent instanceof ArrayInitializerExpr) && !(parent instanceof MemberValuePair)) return false;
    }
    return false;
  }

  /** Whether a type node is written as a reference (extends/implements/throws lists, bounds, qualifiers, new) rather than as a type element. */
  static boolean isReference(Type type) {
    if (!(type instanceof ClassOrInterfaceType)) return false;
    Node parent = type.getParentNode().orElse(null);
    if (parent instanceof ClassOrInterfaceType outer) return outer.getScope().orElse(null) == type;
    if (parent instanceof ClassOrInterfaceDeclaration declaration) {
      return containsNode(declaration.getExtendedTypes(), type) || containsNode(declaration.getImplementedTypes(), type) ||
             containsNode(declaration.getPermittedTypes(), type);
    }
    if (parent instanceof EnumDeclaration declaration) return containsNode(declaration.getImplementedTypes(), type);
    if (parent instanceof RecordDeclaration declaration) return containsNode(declaration.getImplementedTypes(), type);
    if (parent instanceof CallableDeclaration<?> callable) return containsNode(callable.getThrownExceptions(), type);
    if (parent instanceof TypeParameter) return true;
    if (parent instanceof ObjectCreationExpr creation) return creation.getType() == type;
    return false;
  }

  static boolean containsNode(List<? extends Node> nodes, Node node) {
    for (Node each : nodes) if (each == node) return true;
    return false;
  }

  /** The reference element of a class type node: the node's own element if written as a reference, else the one inside its type element. */
  static @Nullable JavaReference referenceOf(JavaTree tree, Node typeNode) {
    JavaElement element = tree.element(typeNode);
    if (element instanceof JavaReference reference) return reference;
    if (element instanceof JavaTypeElement && typeNode instanceof ClassOrInterfaceType) {
      return tree.virtual(typeNode, "ref", () -> new JavaReference(tree, typeNode, "ref"));
    }
    return null;
  }

  // ---- virtual elements

  static JavaModifierList modifierList(JavaTree tree, Node owner) {
    return tree.virtual(owner, "modifiers", () -> new JavaModifierList(tree, owner));
  }

  static JavaLists.ParameterList parameterList(JavaTree tree, Node owner) {
    return tree.virtual(owner, "parameters", () -> new JavaLists.ParameterList(tree, owner));
  }

  static JavaLists.ReferenceList referenceList(JavaTree tree, Node owner, String role) {
    return tree.virtual(owner, role, () -> new JavaLists.ReferenceList(tree, owner, role));
  }

  static JavaLists.TypeParameterList typeParameterList(JavaTree tree, Node owner) {
    return tree.virtual(owner, "typeParameters", () -> new JavaLists.TypeParameterList(tree, owner));
  }

  static JavaAnnotation.ParameterList annotationParameterList(JavaTree tree, Node annotation) {
    return tree.virtual(annotation, "annotationParameters", () -> new JavaAnnotation.ParameterList(tree, annotation));
  }

  static JavaAnnotation.Pair valuePair(JavaTree tree, Node annotation) {
    return tree.virtual(annotation, "pair", () -> new JavaAnnotation.Pair(tree, annotation, "pair"));
  }

  static JavaImports.ImportList importList(JavaTree tree, Node unit) {
    return tree.virtual(unit, "imports", () -> new JavaImports.ImportList(tree, unit));
  }

  static JavaLists.ReferenceParameterList referenceParameterList(JavaTree tree, Node typeNode) {
    return tree.virtual(typeNode, "typeArguments", () -> new JavaLists.ReferenceParameterList(tree, typeNode));
  }

  static JavaExpressions.Reference methodExpression(JavaTree tree, Node call) {
    return tree.virtual(call, "methodExpression", () -> new JavaExpressions.Reference(tree, call, "methodExpression"));
  }

  static JavaLists.ExpressionList argumentList(JavaTree tree, Node call) {
    return tree.virtual(call, "arguments", () -> new JavaLists.ExpressionList(tree, call));
  }

  static JavaTokens.Brace brace(JavaTree tree, Node owner, String role) {
    return tree.virtual(owner, role, () -> new JavaTokens.Brace(tree, owner, role));
  }

  // ---- tree

  /** The PSI parent of an element. */
  static @Nullable PsiElement parent(JavaElement element) {
    JavaTree tree = element.tree;
    Node node = element.node;
    if (node == null) return null;
    if (element.role != null) return virtualParent(element);
    Node parent = node.getParentNode().orElse(null);
    if (parent == null) return null;
    if (node instanceof AnnotationExpr && isModifierOwner(parent)) return modifierList(tree, parent);
    if (node instanceof Modifier) return modifierList(tree, parent);
    if (node instanceof Parameter && (parent instanceof CallableDeclaration<?> || parent instanceof LambdaExpr || parent instanceof RecordDeclaration)) {
      return parameterList(tree, parent);
    }
    if (node instanceof MemberValuePair) return annotationParameterList(tree, parent);
    if (node instanceof TypeParameter) return typeParameterList(tree, parent);
    if (node instanceof ImportDeclaration) return importList(tree, parent);
    if (node instanceof Expression) {
      if (parent instanceof SingleMemberAnnotationExpr) return valuePair(tree, parent);
      if (parent instanceof MethodCallExpr call) {
        return call.getScope().orElse(null) == node ? methodExpression(tree, parent) : argumentList(tree, parent);
      }
      if (parent instanceof ObjectCreationExpr creation && containsNode(creation.getArguments(), node)) return argumentList(tree, parent);
      if (parent instanceof EnumConstantDeclaration) return argumentList(tree, parent);
    }
    if (node instanceof Type) {
      if (parent instanceof ClassOrInterfaceType outer) {
        return outer.getScope().orElse(null) == node ? referenceOf(tree, parent) : referenceParameterList(tree, parent);
      }
      if (element instanceof JavaReference) {
        if (parent instanceof ClassOrInterfaceDeclaration declaration) {
          return referenceList(tree, parent, containsNode(declaration.getExtendedTypes(), node) ? "extends" : containsNode(declaration.getImplementedTypes(), node) ? "implements" : "permits");
        }
        if (parent instanceof EnumDeclaration || parent instanceof RecordDeclaration) return referenceList(tree, parent, "implements");
        if (parent instanceof CallableDeclaration<?>) return referenceList(tree, parent, "throws");
        if (parent instanceof TypeParameter) return referenceList(tree, parent, "extends");
      }
    }
    if (node instanceof VariableDeclarator && parent instanceof FieldDeclaration) return enclosing(tree, parent.getParentNode().orElse(null));
    if (node instanceof SimpleName) {
      if (parent instanceof ClassOrInterfaceType) return referenceOf(tree, parent);
      if (parent instanceof MethodCallExpr) return methodExpression(tree, parent);
    }
    return enclosing(tree, parent);
  }

  /** The element of the node or of its nearest ancestor that has one (the file above the top). */
  static @Nullable PsiElement enclosing(JavaTree tree, Node node) {
    for (Node current = node; current != null; current = current.getParentNode().orElse(null)) {
      if (current instanceof CompilationUnit) return tree.file;
      if (current instanceof FieldDeclaration field && !field.getVariables().isEmpty()) return tree.element(field.getVariable(0));
      JavaElement element = tree.element(current);
      if (element != null) return element;
    }
    return null;
  }

  static boolean isModifierOwner(Node node) {
    return node instanceof BodyDeclaration<?> || node instanceof Parameter || node instanceof VariableDeclarationExpr ||
           node instanceof PackageDeclaration;
  }

  private static @Nullable PsiElement virtualParent(JavaElement element) {
    JavaTree tree = element.tree;
    Node owner = element.node;
    switch (element.role) {
      case "modifiers":
      case "doc":
        if (owner instanceof FieldDeclaration field) return field.getVariables().isEmpty() ? null : tree.element(field.getVariable(0));
        if (owner instanceof VariableDeclarationExpr variables) {
          return variables.getVariables().isEmpty() ? null : tree.element(variables.getVariable(0));
        }
        return tree.element(owner);
      case "pair":
        return annotationParameterList(tree, owner);
      case "imports":
        return tree.file;
      case "typeArguments":
        return referenceOf(tree, owner);
      default:
        return owner instanceof CompilationUnit ? tree.file : tree.element(owner);
    }
  }

  /** The PSI children of an element, in text order. */
  static PsiElement @NotNull [] children(JavaElement element) {
    Set<PsiElement> children = new LinkedHashSet<>();
    PsiElement limit = parent(element);
    collect(element, element.node, limit, children);
    children.addAll(element.virtualChildren());
    // a member's doc comment, inside its range, is its first child
    PsiDocComment doc = element instanceof PsiDocCommentOwner owner ? owner.getDocComment() : null;
    if (doc != null && doc.getTextRange().getStartOffset() >= element.getTextRange().getStartOffset()) children.add(doc);
    return sorted(children);
  }

  /** The children of the file: package statement, import list and classes. */
  static PsiElement @NotNull [] fileChildren(JavaTree tree) {
    Set<PsiElement> children = new LinkedHashSet<>();
    CompilationUnit unit = tree.getUnit();
    if (unit == null) return PsiElement.EMPTY_ARRAY;
    for (Node child : tree.childNodes(unit)) {
      JavaElement element = tree.element(child);
      if (element == null) continue;
      PsiElement parent = parent(element);
      children.add(parent == tree.file ? element : parent);
    }
    children.add(importList(tree, unit));
    return sorted(children);
  }

  private static PsiElement[] sorted(Set<PsiElement> elements) {
    List<PsiElement> list = new ArrayList<>(elements);
    list.removeIf(e -> e == null || e.getTextRange() == null);
    list.sort(Comparator.comparingInt((PsiElement e) -> e.getTextRange().getStartOffset()).thenComparingInt(e -> -e.getTextRange().getEndOffset()));
    return list.toArray(PsiElement.EMPTY_ARRAY);
  }

  private static void collect(JavaElement element, Node scan, PsiElement limit, Set<PsiElement> out) {
    JavaTree tree = element.tree;
    for (Node child : tree.childNodes(scan)) {
      JavaElement childElement = tree.element(child);
      if (childElement == null) {
        collect(element, child, limit, out);
        continue;
      }
      PsiElement current = childElement;
      for (int depth = 0; depth < 64; depth++) {
        PsiElement parent = current instanceof JavaElement javaElement ? parent(javaElement) : null;
        if (parent == element) {
          out.add(current);
          break;
        }
        if (parent == null || parent == limit || parent instanceof PsiFile || !(parent instanceof JavaElement)) break;
        current = parent;
      }
    }
  }

  /** The deepest element at the offset: a leaf (identifier, keyword, white space, token) where the text has one. */
  static @Nullable PsiElement findElementAt(JavaTree tree, int offset) {
    if (offset < 0 || offset >= tree.getText().length()) return null;
    PsiElement current = tree.file;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : current == tree.file ? fileChildren(tree) : current.getChildren()) {
        var range = child.getTextRange();
        if (range.getStartOffset() <= offset && offset < range.getEndOffset()) {
          next = child;
          break;
        }
      }
      if (next == null) break;
      current = next;
    }
    if (current instanceof JavaTokens.Identifier || current instanceof JavaTokens.Keyword || current instanceof JavaTokens.Brace) return current;
    JavaToken token = tokenAt(tree, offset);
    if (token == null) return current;
    return JavaTokens.Leaf.of(tree, current, token, tree.start(token));
  }

  static @Nullable JavaToken tokenAt(JavaTree tree, int offset) {
    CompilationUnit unit = tree.getUnit();
    if (unit == null) return null;
    for (JavaToken token : tree.tokens(unit)) {
      if (token.getRange().isEmpty()) continue;
      int start = tree.start(token);
      if (start <= offset && offset < start + token.getText().length()) return token;
      if (start > offset) break;
    }
    return null;
  }

  static boolean hasAnnotations(Node node) {
    return node instanceof NodeWithAnnotations<?>;
  }
}
