/*
 * Adds a JPA lifecycle callback method, carrying the callback annotation, to a Kotlin entity
 * class. generate maps the light class back to its Kotlin declaration and builds the function from
 * text inside a write command. It inserts the function either at the caret through TemplateHelper
 * or before the class body's closing brace. It then shortens references, cleans up, and navigates
 * to the new function.
 */
package com.intellij.jpb.kt.action.entity

import com.intellij.codeInspection.ex.GlobalInspectionContextBase
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.action.entity.LifecycleCallbackGenerator
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody

class KtLifecycleCallbackGenerator(val project: Project) : LifecycleCallbackGenerator {
  override fun generate(editor: Editor?, entityClass: PsiClass, callbackName: String) {
    // Only light classes with a Kotlin class or object origin are handled; any other PsiClass
    // returns without changes.
    val ktEntityClass = (entityClass as? KtLightClass)?.let {
      it.kotlinOrigin as? KtClassOrObject
    } ?: return

    val psiFactory = KtPsiFactory.contextual(ktEntityClass, false)
    val templateHelper = TemplateHelper.getInstance(entityClass)

    WriteCommandAction.writeCommandAction(project)
      .withName(JpaBuddyBundle.message("command.name.add.lifecycle.callback", callbackName))
      .run<Throwable> {
        // The annotation is written fully qualified, with its package chosen per module by
        // getAnnPackage, and shortened after insertion.
        val methodSource = "@${LifecycleCallbackGenerator.getAnnPackage(project, entityClass.module(), callbackName)}.${callbackName}\n" +
                           "open fun ${LifecycleCallbackGenerator.generateMethodNameByAnnotation(callbackName)}() {\n" +
                           "\n" +
                           "}"
        val method = psiFactory.createFunction(methodSource)
        // Without an editor, the function goes before the closing brace, and the body is created
        // if it is missing. With an editor, a null helper or a non-function result ends the
        // command without shortening or navigation.
        val target = if (editor == null) {
          ktEntityClass.getOrCreateBody().let {
            it.addBefore(method, it.rBrace) as KtFunction
          }
        } else {
          templateHelper?.addElementToClass(entityClass, method, editor.caretModel.offset) as? KtFunction
        } ?: return@run

        // Shortening and cleanup act only on the inserted function, which must already be in the
        // file so its references can resolve.
        ShortenReferences.DEFAULT.process(target)
        GlobalInspectionContextBase.cleanupElements(project, null, target)
        target.navigate(true)
      }
  }
}
