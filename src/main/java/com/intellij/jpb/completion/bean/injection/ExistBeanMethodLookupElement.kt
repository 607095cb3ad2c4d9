/*
 * Builds the expression inserted when completion picks a repository method on a bean that already
 * exists: a call on the bean variable, named after the repository method.
 * createNewExpressionBuilder starts from createBaseMethodCallBuilder and then, depending on
 * wrapType, either passes the qualifier as an argument or wraps the call in an ifPresent or
 * forEach lambda on the qualifier. getCaretPositionAfterInsertion then places the caret in the
 * inserted text.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.psibuilder.PsiBuilderFactory
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.MethodCallExpressionBuilder
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.endOffset
import org.jetbrains.uast.UQualifiedReferenceExpression

open class ExistBeanMethodLookupElement(
  private val beanType: PsiClassType,
  repositoryMethod: PsiMethod,
  private val wrapType: WrapType? = null) : AbstractBeanMethodLookupElement(repositoryMethod) {

  /**
   * Converts the class to its class type so the primary constructor's beanType comparisons and
   * type text work the same for both entry points.
   */
  constructor(beanClass: PsiClass, repositoryMethod: PsiMethod, wrapType: WrapType? = null) : this(PsiTypesUtil.getClassType(beanClass), repositoryMethod, wrapType)

  override fun completeBeanType(): PsiClassType? = beanType
  override fun getTypeText(): String = "from ${beanType.className}"

  override fun createNewExpressionBuilder(beanVarName: String, uExpression: UQualifiedReferenceExpression): ExpressionBuilder {
    // Both non-null assertions throw if the expression has no source PSI or no builder factory
    // exists for it.
    val psiBuilderFactory = PsiBuilderFactory.getInstance(uExpression.sourcePsi!!)!!
    val methodCallExpressionBuilder = createBaseMethodCallBuilder(psiBuilderFactory, beanVarName)
    // Without receiver PSI the bare call `beanVar.method()` is returned, with no argument and no
    // wrapping.
    val sourcePsi = uExpression.receiver.sourcePsi ?: return methodCallExpressionBuilder

    if (wrapType == null) {
      val receiverType = uExpression.receiver.expressionType
      // The qualifier is passed as the argument only when its type differs from beanType; a
      // receiver typed as the bean itself gives a call with no argument.
      if (receiverType != null && receiverType != beanType) {
        methodCallExpressionBuilder.argument(psiBuilderFactory.createExistingExpressionBuilder(sourcePsi))
      }
      return methodCallExpressionBuilder
    }
    else when (wrapType) {
      // Produces a call on the qualifier text, `ifPresent`, whose lambda parameter `it` becomes
      // the argument of the base bean call.
      WrapType.OPTIONAL -> return psiBuilderFactory.createMethodCallExpressionBuilder()
        .methodOwner(sourcePsi.text).methodName("ifPresent")
        .argument(psiBuilderFactory.createLambdaExpressionBuilder().argument("it").expression(methodCallExpressionBuilder.argument("it")))
      // Same shape with `forEach`, so the bean method is called once per stream element.
      WrapType.STREAM -> return psiBuilderFactory.createMethodCallExpressionBuilder()
        .methodOwner(sourcePsi.text).methodName("forEach")
        .argument(psiBuilderFactory.createLambdaExpressionBuilder().argument("it").expression(methodCallExpressionBuilder.argument("it")))
      else -> throw UnsupportedOperationException("Cannot process wrapType = ${wrapType.name}")
    }
  }

  fun createBaseMethodCallBuilder(psiBuilderFactory: PsiBuilderFactory, beanVarName: String): MethodCallExpressionBuilder {
    return psiBuilderFactory.createMethodCallExpressionBuilder().methodOwner(beanVarName).methodName(psiMethod.name)
  }

  override fun getCaretPositionAfterInsertion(insertedElement: PsiElement): Int {
    val text = insertedElement.text
    // For inserted text `repo.deleteAll()` ending at offset 120, the caret goes to 119, between
    // the parentheses; other text leaves the caret at the end.
    return if (text.endsWith("()")) insertedElement.endOffset - 1 else insertedElement.endOffset
  }
}
