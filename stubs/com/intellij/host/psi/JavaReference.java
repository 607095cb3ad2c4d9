// Part of the stand-in host (no platform counterpart by this name): a class or package name in a Java file (a type
// in extends/implements/throws, the class part of a type, an annotation's name, an import or package name).
package com.intellij.host.psi;

import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaReference extends JavaElement implements PsiJavaCodeReferenceElement {
  JavaReference(JavaTree tree, Node node, String role) {
    super(tree, node, role);
  }

  /** The name as written, qualifier included, type arguments left out. */
  String writtenName() {
    Node node = node();
    if (node instanceof ClassOrInterfaceType type) return type.getNameWithScope();
    return ((Name)node).asString();
  }

  @Override
  public @Nullable String getReferenceName() {
    Node node = node();
    if (node instanceof ClassOrInterfaceType type) return type.getNameAsString();
    return ((Name)node).getIdentifier();
  }

  /**
   * For a package, import or annotation name (a Name node), this gives null, while the platform
   * returns the identifier of the last name part.
   */
  @Override
  public @Nullable PsiElement getReferenceNameElement() {
    return node() instanceof ClassOrInterfaceType type ? tree.element(type.getName()) : null;
  }

  @Override
  public @Nullable PsiElement getQualifier() {
    Node node = node();
    if (node instanceof ClassOrInterfaceType type) {
      ClassOrInterfaceType scope = type.getScope().orElse(null);
      return scope == null ? null : JavaElements.referenceOf(tree, scope);
    }
    Name qualifier = ((Name)node).getQualifier().orElse(null);
    return qualifier == null ? null : tree.element(qualifier);
  }

  @Override
  public boolean isQualified() {
    Node node = node();
    return node instanceof ClassOrInterfaceType type ? type.getScope().isPresent() : ((Name)node).getQualifier().isPresent();
  }

  @Override
  public @Nullable PsiReferenceParameterList getParameterList() {
    return node() instanceof ClassOrInterfaceType ? JavaElements.referenceParameterList(tree, node()) : null;
  }

  @Override
  public PsiType @NotNull [] getTypeParameters() {
    List<PsiType> types = new ArrayList<>();
    if (node() instanceof ClassOrInterfaceType type) {
      type.getTypeArguments().ifPresent(arguments -> {
        for (Type argument : arguments) types.add(JavaTypes.fromNode(tree, argument));
      });
    }
    return types.toArray(PsiType.EMPTY_ARRAY);
  }

  private boolean inImportOrPackage() {
    for (Node current = node(); current != null; current = current.getParentNode().orElse(null)) {
      if (current instanceof ImportDeclaration || current instanceof PackageDeclaration) return true;
      if (!(current instanceof Name)) return false;
    }
    return false;
  }

  @Override
  public @Nullable PsiElement resolve() {
    String name = writtenName();
    if (inImportOrPackage()) {
      PsiClass psiClass = HostResolve.findQualified(getProject(), name);
      return psiClass != null ? psiClass : JavaPsiFacade.getInstance(getProject()).findPackage(name);
    }
    return HostResolve.resolveClass(getProject(), name, this);
  }

  @Override
  public String getQualifiedName() {
    PsiElement resolved = resolve();
    if (resolved instanceof PsiClass psiClass && psiClass.getQualifiedName() != null) return psiClass.getQualifiedName();
    if (resolved instanceof PsiPackage psiPackage) return psiPackage.getQualifiedName();
    return inImportOrPackage() ? writtenName() : HostResolve.guessQualifiedName(writtenName(), this);
  }

  @Override
  public @NotNull String getCanonicalText() {
    PsiType[] arguments = getTypeParameters();
    if (arguments.length == 0) return getQualifiedName();
    StringBuilder builder = new StringBuilder(getQualifiedName()).append('<');
    for (int i = 0; i < arguments.length; i++) builder.append(i == 0 ? "" : ",").append(arguments[i].getCanonicalText());
    return builder.append('>').toString();
  }

  @Override
  public @NotNull PsiElement getElement() {
    return this;
  }

  /**
   * The range covers the whole reference, including its qualifier and type arguments; the
   * platform's range covers only the reference name.
   */
  @Override
  public @NotNull TextRange getRangeInElement() {
    return new TextRange(0, getTextLength());
  }

  @Override
  public @Nullable PsiReference getReference() {
    return this;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    Node node = node();
    TextRange range = node instanceof ClassOrInterfaceType type ? tree.range(type.getName()) : tree.range(node);
    if (node instanceof Name nameNode) {
      int end = range.getEndOffset();
      range = new TextRange(end - nameNode.getIdentifier().length(), end);
    }
    JavaEdits.replaceText(this, range, newElementName);
    return this;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof PsiClass psiClass) || psiClass.getQualifiedName() == null) throw new IncorrectOperationException("cannot bind to " + element);
    Node node = node();
    TextRange range = node instanceof ClassOrInterfaceType type
                      ? new TextRange(tree.start(type), tree.end(type.getName()))
                      : tree.range(node);
    JavaEdits.replaceText(this, range, psiClass.getQualifiedName());
    if (isValid()) JavaEdits.shortenReferences(this);
    return this;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    PsiElement resolved = resolve();
    return resolved == element || element instanceof PsiClass psiClass && resolved instanceof PsiClass other &&
                                  psiClass.getQualifiedName() != null && psiClass.getQualifiedName().equals(other.getQualifiedName());
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    return node() instanceof ClassOrInterfaceType type && type.getTypeArguments().isPresent() ? List.of(getParameterList()) : List.of();
  }
}
