package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Small PSI helpers: the element at the caret, the first class of a file, the source root of a
 * directory, and properties that hold PSI elements through smart pointers.
 */
object HPsiUtil {

  /** The element of the file at the editor's caret. */
  @JvmStatic
  fun getElementAtOffset(file: PsiFile, editor: Editor): PsiElement? = file.findElementAt(editor.caretModel.offset)

  /** The first class of the element's file (the element itself when it is a class). */
  @JvmStatic
  fun getFirstClass(element: PsiElement?): PsiClass? {
    if (element == null) return null
    if (element is PsiClass) return element
    val file = element as? PsiFile ?: element.containingFile ?: return null
    val owner = file.navigationElement as? PsiClassOwner ?: file as? PsiClassOwner ?: return null
    return owner.classes.firstOrNull()
  }

  /** The source root that holds the directory, as a directory. */
  @JvmStatic
  fun getSourceRoot(directory: PsiDirectory?): PsiDirectory? {
    if (directory == null) return null
    val root = ProjectFileIndex.getInstance(directory.project).getSourceRootForFile(directory.virtualFile) ?: return null
    return PsiManager.getInstance(directory.project).findDirectory(root)
  }

  /** A property that keeps its PSI element through a smart pointer, so it survives reparsing. */
  @JvmStatic
  fun <T : PsiElement> psiDelegate(initial: T?): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
    private var pointer: SmartPsiElementPointer<T>? = initial?.let { pointerOf(it) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = pointer?.element

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
      pointer = value?.let { pointerOf(it) }
    }
  }

  private fun <T : PsiElement> pointerOf(element: T): SmartPsiElementPointer<T> =
    SmartPointerManager.getInstance(element.project).createSmartPsiElementPointer(element)
}
