package com.intellij.jpb.util

import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.psi.PsiElement

/**
 * Makes sure the file of an element may be changed before the plug-in writes to it.
 */
object ReadonlyStatusUtils {

  /**
   * True when the element's file is writable (or made so); an element with no file on disk, such as
   * a library class, cannot be written.
   */
  @JvmStatic
  fun ensureWritable(element: PsiElement): Boolean {
    val file = element.containingFile?.virtualFile ?: return false
    return !ReadonlyStatusHandler.getInstance(element.project).ensureFilesWritable(listOf(file)).hasReadonlyFiles()
  }
}
