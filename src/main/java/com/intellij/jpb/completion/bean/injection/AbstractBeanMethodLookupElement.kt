/*
 * Base completion item that, when a bean method is chosen, replaces the surrounding qualified
 * reference with a new expression on a bean variable. If no variable of the bean type is visible,
 * it first injects the bean into the enclosing Spring component or test class. Subclasses supply
 * the bean type, the expression builder, the caret offset and the type text, and handleInsert ties
 * them together. Insertion runs inline when isCompleteBeanInWriteThread is true; otherwise it is
 * posted with invokeLater and the edit runs inside a write command.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.getContainingStaticClass
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.palette.bean.BeanInjector
import com.intellij.jpb.palette.bean.injectBean
import com.intellij.jpb.util.InjectionUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiVariable
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement
import java.util.Locale

abstract class AbstractBeanMethodLookupElement(val psiMethod: PsiMethod) : LookupElement() {
  abstract fun createNewExpressionBuilder(beanVarName: String, uExpression: UQualifiedReferenceExpression): ExpressionBuilder
  protected abstract fun completeBeanType(): PsiClassType?
  abstract fun getCaretPositionAfterInsertion(insertedElement: PsiElement): Int
  abstract fun getTypeText(): String
  /**
   * When false, handleInsert defers the work to the application queue and wraps the edit in
   * WriteCommandAction; when true, both run directly on the calling thread.
   */
  open val isCompleteBeanInWriteThread: Boolean = true

  override fun getLookupString(): String = psiMethod.name

  override fun handleInsert(context: InsertionContext) {
    val completeBeanRunnable = Runnable {
      // The enclosing qualified reference at the completion start is the expression to replace; if
      // it is missing, insertion stops without changes.
      val uRef = context.file.findElementAt(context.startOffset).toUElement()?.getParentOfType<UQualifiedReferenceExpression>(true)
                 ?: return@Runnable
      val dummyRefPsi = uRef.sourcePsi ?: return@Runnable

      // The class that receives the bean must pass the Spring component or test class check,
      // otherwise nothing is inserted.
      dummyRefPsi.getContainingStaticClass()?.also { cls ->
        (cls.takeIf { with(InjectionUtils) { it.isSpringComponent() || it.isSpringTestClass() } } ?: return@Runnable).let { targetCls ->
          (completeBeanType() ?: return@Runnable).also { completeBeanType ->
            val writeCommand = Runnable {
              val existingVariable = findVariableOfType(completeBeanType, dummyRefPsi)
              // An existing variable of the same type is reused; otherwise the bean is injected
              // under the simple class name with its first letter lowercased, so OrderRepository
              // becomes orderRepository.
              val variableName = existingVariable?.name ?: run {
                val beanName = completeBeanType.className.replaceFirstChar { it.lowercase(Locale.ROOT) }
                BeanInjector.getInstance(targetCls.project, targetCls, dummyRefPsi).injectBean(
                  targetCls, completeBeanType, beanName,
                )
                beanName
              }
              val expressionBuilder = createNewExpressionBuilder(variableName, uRef)
              val insertedElement = dummyRefPsi.replace(expressionBuilder.buildPsiElement(context.project)) // replace the dummy reference expression
              TemplateHelper.getInstance(insertedElement)?.shortenReferences(insertedElement) // shorten references for inserted expression (import classes, etc)
              // The caret offset comes from the element that replace returned, not from the
              // replaced placeholder.
              context.editor.caretModel.moveToOffset(getCaretPositionAfterInsertion(insertedElement))
            }
            if (isCompleteBeanInWriteThread) writeCommand.run()
            else WriteCommandAction.runWriteCommandAction(context.project, writeCommand)
          }
        }
      }
    }

    if (isCompleteBeanInWriteThread) completeBeanRunnable.run()
    else ApplicationManager.getApplication().invokeLater(completeBeanRunnable)
  }

  /**
   * Returns the first visible variable whose type is equal, or null when no template helper exists
   * for the position.
   */
  private fun findVariableOfType(type: PsiClassType, position: PsiElement): PsiVariable? =
    TemplateHelper.getInstance(position)?.findAllAvailableVariables(position)
      ?.firstOrNull { it.type == type }

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    // The default rendering sets itemText to the lookup string, so the icon is chosen by method
    // name.
    presentation.icon = JpbIconHelper.getByMethodName(presentation.itemText!!)
    presentation.setTailText("", true)
    presentation.typeText = getTypeText()
  }
}
