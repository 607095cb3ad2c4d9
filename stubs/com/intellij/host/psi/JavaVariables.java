// Part of the stand-in host (no platform counterpart by this name): parameters and local variables in a Java file.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaVariables {
  private JavaVariables() {
  }

  /** A component of a record's header: a parameter that is also a member of the record. */
  static final class RecordComponent extends Param implements PsiRecordComponent {
    RecordComponent(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public @Nullable PsiClass getContainingClass() {
      return tree.element(parameter().getParentNode().orElse(null)) instanceof PsiClass psiClass ? psiClass : null;
    }
  }

  /** A parameter of a method or lambda. */
  static class Param extends JavaElement implements PsiParameter {
    Param(JavaTree tree, Node node) {
      super(tree, node);
    }

    Parameter parameter() {
      return (Parameter)node();
    }

    @Override
    public @NotNull String getName() {
      return parameter().getNameAsString();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      JavaEdits.replaceText(this, tree.range(parameter().getName()), name);
      return this;
    }

    @Override
    public @Nullable PsiIdentifier getNameIdentifier() {
      return (PsiIdentifier)tree.element(parameter().getName());
    }

    @Override
    public @NotNull PsiType getType() {
      return JavaTypes.parameterType(tree, parameter());
    }

    @Override
    public @Nullable PsiTypeElement getTypeElement() {
      return tree.element(parameter().getType()) instanceof PsiTypeElement typeElement ? typeElement : null;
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
      throw new IncorrectOperationException("a parameter has no initializer");
    }

    @Override
    public @NotNull PsiElement getDeclarationScope() {
      PsiElement list = getParent();
      PsiElement scope = list == null ? null : list.getParent();
      return scope != null ? scope : this;
    }

    @Override
    public boolean isVarArgs() {
      return parameter().isVarArgs();
    }

    @Override
    public @Nullable PsiModifierList getModifierList() {
      return JavaElements.modifierList(tree, node());
    }

    @Override
    public boolean hasModifierProperty(@NotNull String name) {
      return JavaElements.modifierList(tree, node()).hasModifierProperty(name);
    }

    @Override
    protected List<PsiElement> virtualChildren() {
      return List.of(getModifierList());
    }
  }

  /** A local variable (one variable of a declaration). */
  static final class Local extends JavaElement implements PsiLocalVariable {
    Local(JavaTree tree, Node node) {
      super(tree, node);
    }

    VariableDeclarator variable() {
      return (VariableDeclarator)node();
    }

    VariableDeclarationExpr declaration() {
      return (VariableDeclarationExpr)variable().getParentNode().orElseThrow();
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
      return tree.element(variable().getType()) instanceof PsiTypeElement typeElement ? typeElement : null;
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

    @Override
    public @Nullable Object computeConstantValue() {
      // Only a literal initializer gives a value here; a constant expression such as 1 + 2 or a
      // reference to another constant gives null, whereas the platform evaluates such constant
      // expressions.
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
  }
}
