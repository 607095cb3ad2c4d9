package com.intellij.jpb.util

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UTypeReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement

/**
 * UAST helpers that serve Java and Kotlin sources alike: they go through UAST and hand back the
 * Java (light) PSI view.
 */
object SUastUtils {

  /** The class around the editor's caret in the file, as Java PSI; the file's first class when the caret is outside every class. */
  @JvmStatic
  fun getSelectedClass(file: PsiFile, editor: Editor): PsiClass? =
    getContainingClass(file.findElementAt(editor.caretModel.offset))
      ?: (file as? PsiClassOwner)?.classes?.firstOrNull()?.let { toLightElement(it) as? PsiClass }

  /** The class that contains the element (a class counts as its own), as Java PSI. */
  @JvmStatic
  fun getContainingClass(psiElement: PsiElement?): PsiClass? =
    psiElement.getUastParentOfType(UClass::class.java, false)?.javaPsi

  /** The Java (light) PSI of a source element, e.g. a Kotlin class seen as a PsiClass; the element itself when it has no UAST form. */
  @JvmStatic
  fun toLightElement(psiElement: PsiElement): PsiElement? = psiElement.toUElement()?.javaPsi ?: psiElement

  /** The entity at the caret, else the first entity declared in the file. */
  @JvmStatic
  fun getSelectedEntityOrFirst(psiFile: PsiFile, editor: Editor): PsiClass? {
    val selected = getSelectedClass(psiFile, editor)
    if (EntityUtil.isEntity(selected)) return selected
    val classes = (psiFile as? PsiClassOwner)?.classes ?: return null
    return classes.mapNotNull { toLightElement(it) as? PsiClass }.firstOrNull { EntityUtil.isEntity(it) }
  }

  /** The declared type of a field or property, or the return type of a getter. */
  @JvmStatic
  fun getMemberTypeReference(uElement: UElement?): UTypeReferenceExpression? = when (uElement) {
    is UVariable -> uElement.typeReference
    is UMethod -> uElement.returnTypeReference
    else -> null
  }
}
