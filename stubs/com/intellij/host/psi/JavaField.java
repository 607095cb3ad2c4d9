// Part of the stand-in host (no platform counterpart by this name): a field declared in a Java file (one variable
// of a field declaration), and an enum constant.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.Expression;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaField extends JavaElement implements PsiField {
  JavaField(JavaTree tree, Node node) {
    super(tree, node);
  }

  VariableDeclarator variable() {
    return (VariableDeclarator)node();
  }

  FieldDeclaration declaration() {
    return (FieldDeclaration)variable().getParentNode().orElseThrow();
  }

  /** The whole declaration when it declares this field only, else the variable. */
  @Override
  public TextRange getTextRange() {
    FieldDeclaration declaration = declaration();
    return declaration.getVariables().size() == 1 ? JavaMembers.rangeWithDoc(tree, declaration) : tree.range(variable());
  }

  @Override
  public @NotNull String getName() {
    return variable().getNameAsString();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    JavaEdits.replaceText(this, tree.range(variable().getName()), name);
    return this;
  }

  @Override
  public @Nullable PsiIdentifier getNameIdentifier() {
    return (PsiIdentifier)tree.element(variable().getName());
  }

  @Override
  public @NotNull PsiType getType() {
    return JavaTypes.fromNode(tree, variable().getType());
  }

  @Override
  public @Nullable PsiTypeElement getTypeElement() {
    return (PsiTypeElement)tree.element(variable().getType());
  }

  @Override
  public @Nullable PsiExpression getInitializer() {
    Expression initializer = variable().getInitializer().orElse(null);
    return initializer == null ? null : (PsiExpression)tree.element(initializer);
  }

  @Override
  public boolean hasInitializer() {
    return variable().getInitializer().isPresent();
  }

  /**
   * Reads only a literal initializer and ignores modifiers, unlike IntelliJ, which evaluates
   * constant expressions of final fields: final int X = 1 + 2 gives null here and 3 in IntelliJ,
   * and a non-final int initialized with 5 gives 5 here and null in IntelliJ.
   */
  @Override
  public @Nullable Object computeConstantValue() {
    return getInitializer() instanceof PsiLiteral literal ? literal.getValue() : null;
  }

  @Override
  public void setInitializer(@Nullable PsiExpression initializer) throws IncorrectOperationException {
    JavaEdits.setInitializer(this, variable(), initializer);
  }

  @Override
  public @Nullable PsiModifierList getModifierList() {
    return JavaElements.modifierList(tree, declaration());
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    return JavaElements.modifierList(tree, declaration()).hasModifierProperty(name);
  }

  @Override
  public @Nullable PsiClass getContainingClass() {
    Node parent = declaration().getParentNode().orElse(null);
    return parent instanceof TypeDeclaration<?> ? (PsiClass)tree.element(parent) : null;
  }

  @Override
  public @Nullable PsiDocComment getDocComment() {
    return JavaMembers.docComment(tree, declaration());
  }

  @Override
  public boolean isDeprecated() {
    return hasAnnotation(CommonClassNames.JAVA_LANG_DEPRECATED);
  }

  /**
   * Does nothing, unlike IntelliJ, which splits int a, b; into one declaration per field.
   */
  @Override
  public void normalizeDeclaration() throws IncorrectOperationException {
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    List<PsiElement> children = new ArrayList<>();
    if (declaration().getVariables().size() == 1 || declaration().getVariable(0) == variable()) children.add(getModifierList());
    return children;
  }

  /** A constant of an enum: a public static final field of the enum's type. */
  static final class EnumConstant extends JavaElement implements PsiEnumConstant {
    EnumConstant(JavaTree tree, Node node) {
      super(tree, node);
    }

    EnumConstantDeclaration declaration() {
      return (EnumConstantDeclaration)node();
    }

    @Override
    public TextRange getTextRange() {
      return JavaMembers.rangeWithDoc(tree, node());
    }

    @Override
    public @NotNull String getName() {
      return declaration().getNameAsString();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      JavaEdits.replaceText(this, tree.range(declaration().getName()), name);
      return this;
    }

    @Override
    public @Nullable PsiIdentifier getNameIdentifier() {
      return (PsiIdentifier)tree.element(declaration().getName());
    }

    @Override
    public @NotNull PsiType getType() {
      PsiClass containing = getContainingClass();
      return containing == null ? PsiTypes.nullType() : JavaPsiFacade.getElementFactory(getProject()).createType(containing);
    }

    @Override
    public @Nullable PsiTypeElement getTypeElement() {
      return null;
    }

    @Override
    public @Nullable PsiExpression getInitializer() {
      return null;
    }

    @Override
    public boolean hasInitializer() {
      return false;
    }

    @Override
    public @Nullable Object computeConstantValue() {
      return null;
    }

    @Override
    public void setInitializer(@Nullable PsiExpression initializer) throws IncorrectOperationException {
      throw new IncorrectOperationException("an enum constant has no initializer");
    }

    @Override
    public @Nullable PsiExpressionList getArgumentList() {
      return declaration().getArguments().isEmpty() ? null : JavaElements.argumentList(tree, node());
    }

    @Override
    public @Nullable PsiModifierList getModifierList() {
      return JavaElements.modifierList(tree, node());
    }

    @Override
    public boolean hasModifierProperty(@NotNull String name) {
      return name.equals(PsiModifier.PUBLIC) || name.equals(PsiModifier.STATIC) || name.equals(PsiModifier.FINAL);
    }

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
    protected List<PsiElement> virtualChildren() {
      return List.of(getModifierList());
    }
  }
}
