/*
 * Quick fix that adds a parameterless secondary constructor to the Kotlin class containing the
 * flagged element. With a primary constructor, the new one delegates to this() and is placed after
 * the body's opening brace. Without one, it goes before the first existing secondary constructor,
 * followed by a blank line, and nothing happens if there is none. The preview is empty.
 */
package com.intellij.jpb.kt.model

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtSecondaryConstructor
import org.jetbrains.kotlin.psi.getOrCreateBody

internal class KtAddNoArgConstructorFix : LocalQuickFix {
  override fun getFamilyName() = JpaModelBundle.message("generateNoArgsConstructor.fix")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // Returns silently unless the element lies in a Kotlin light class whose source is a class or
    // object.
    val klc = SUastUtils.getContainingClass(descriptor.psiElement) as? KtLightClass ?: return
    val ktClass = klc.kotlinOrigin as? KtClassOrObject ?: return
    val psiFactory = KtPsiFactory(klc.project, markGenerated = false)

    val primaryConstructor = ktClass.primaryConstructor

    if (primaryConstructor != null) {
      // Kotlin requires every secondary constructor to delegate when a primary constructor exists,
      // hence the empty this() call.
      val emptyConstructor = psiFactory.createSecondaryConstructor("constructor() : this() {\n\n }")
      val body = ktClass.getOrCreateBody()

      // The opening brace is preferred; the last declaration is used only when the body has no
      // lBrace.
      var anchor: PsiElement? = body.lBrace ?: ktClass.declarations.lastOrNull()
      if (anchor == null) { // no lBrace, no declarations
        val body = ktClass.getOrCreateBody()
        val rBrace = body.rBrace ?: body.lastChild!!
        // Walks back over whitespace from the closing brace, or from the body's last child if
        // there is none. When the element following that anchor is an error element, the
        // constructor is inserted before the anchor instead of after it.
        anchor = PsiTreeUtil.skipSiblingsBackward(rBrace, PsiWhiteSpace::class.java)
        val added = if (anchor?.nextSibling is PsiErrorElement) body.addBefore(emptyConstructor, anchor) as KtSecondaryConstructor
        else body.addAfter(emptyConstructor, anchor) as KtSecondaryConstructor
        return
      }

      val added = ktClass.getOrCreateBody().addAfter(emptyConstructor, anchor) as KtSecondaryConstructor
    }
    else {
      val notEmptyConstructor = ktClass.secondaryConstructors.firstOrNull() ?: return
      val emptyConstructor = psiFactory.createSecondaryConstructor("constructor() {}")
      val addedConstructor = ktClass.getOrCreateBody().addBefore(emptyConstructor, notEmptyConstructor) as KtSecondaryConstructor
      // Two newlines separate the new constructor from the one it precedes.
      addedConstructor.parent.addAfter(psiFactory.createNewLine(2), addedConstructor)
    }
  }

  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
    return IntentionPreviewInfo.EMPTY
  }

}
