package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement

/**
 * Where in an editor's class generated code goes.
 */
class HEditorUtil {
  companion object {
    /**
     * The file offset at which a member is inserted into the class: the caret when it is inside the class body
     * (otherwise the end of the body), after the last field (otherwise the start of the body), the end or the
     * start of the body.
     */
    fun getCaretOffset(psiClass: PsiClass, editor: Editor, insertPosition: InsertPosition): Int {
      val bodyStart = psiClass.lBrace?.textRange?.endOffset ?: psiClass.textRange.startOffset
      val bodyEnd = psiClass.rBrace?.textRange?.startOffset ?: psiClass.textRange.endOffset
      return when (insertPosition) {
        InsertPosition.Caret -> editor.caretModel.offset.takeIf { it in bodyStart..bodyEnd } ?: bodyEnd
        InsertPosition.LastExistedAttribute -> psiClass.fields.lastOrNull()?.textRange?.endOffset ?: bodyStart
        InsertPosition.Last -> bodyEnd
        InsertPosition.First -> bodyStart
      }
    }

    /** The PSI leaf at the editor's caret, or null when the editor shows no PSI file. */
    fun getElementAtCaret(editor: Editor): PsiElement? {
      val project = editor.project ?: return null
      val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
      return file.findElementAt(editor.caretModel.offset)
    }
  }
}
