// Part of the stand-in host (no platform counterpart by this name): code blocks and statements in a Java file.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaStatements {
  private JavaStatements() {
  }

  /**
   * One element serves as both the code block and a block statement; the platform wraps a
   * PsiCodeBlock in a separate PsiBlockStatement.
   */
  static final class CodeBlock extends JavaElement implements PsiCodeBlock, PsiStatement {
    CodeBlock(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public PsiStatement @NotNull [] getStatements() {
      List<PsiStatement> statements = new ArrayList<>();
      for (Statement statement : ((BlockStmt)node()).getStatements()) {
        if (tree.element(statement) instanceof PsiStatement psiStatement) statements.add(psiStatement);
      }
      return statements.toArray(PsiStatement.EMPTY_ARRAY);
    }

    @Override
    public @Nullable PsiElement getLBrace() {
      TextRange range = getTextRange();
      return findElementAt(0) != null && getText().startsWith("{") ? tree.file.findElementAt(range.getStartOffset()) : null;
    }

    @Override
    public @Nullable PsiElement getRBrace() {
      TextRange range = getTextRange();
      return getText().endsWith("}") ? tree.file.findElementAt(range.getEndOffset() - 1) : null;
    }
  }

  static final class Generic extends JavaElement implements PsiStatement {
    Generic(JavaTree tree, Node node) {
      super(tree, node);
    }
  }

  /** A local variable declaration: its variables are the declared elements. */
  static final class Declaration extends JavaElement implements PsiDeclarationStatement {
    Declaration(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public PsiElement @NotNull [] getDeclaredElements() {
      VariableDeclarationExpr declaration = (VariableDeclarationExpr)((ExpressionStmt)node()).getExpression();
      return declaration.getVariables().stream().map(tree::element).toArray(PsiElement[]::new);
    }
  }
}
