// Stand-in for the IntelliJ Platform's PsiClassObjectAccessExpressionImpl: Type.class in a Java file.
package com.intellij.psi.impl.source.tree.java;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.ClassExpr;
import com.intellij.host.psi.JavaElement;
import com.intellij.host.psi.JavaTree;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiClassObjectAccessExpressionImpl extends JavaElement implements PsiClassObjectAccessExpression {
  public PsiClassObjectAccessExpressionImpl(JavaTree tree, Node node) {
    super(tree, node);
  }

  @Override
  public @NotNull PsiTypeElement getOperand() {
    return (PsiTypeElement)tree.element(((ClassExpr)node()).getType());
  }

  /** Class<T> for T.class (primitives boxed). */
  @Override
  public @Nullable PsiType getType() {
    GlobalSearchScope scope = GlobalSearchScope.allScope(getProject());
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(getProject());
    PsiClass classClass = JavaPsiFacade.getInstance(getProject()).findClass(CommonClassNames.JAVA_LANG_CLASS, scope);
    if (classClass == null) return factory.createTypeByFQClassName(CommonClassNames.JAVA_LANG_CLASS, scope);
    PsiType operand = getOperand().getType();
    if (operand instanceof PsiPrimitiveType primitive && primitive.getBoxedTypeName() != null) {
      operand = factory.createTypeByFQClassName(primitive.getBoxedTypeName(), scope);
    }
    return new PsiClassReferenceType(classClass, new PsiType[]{operand});
  }
}
