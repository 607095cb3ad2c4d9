package com.intellij.jpa.jpb.model.util

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.jpb.util.SUastUtils

/**
 * Offers a registered action at the caret (Alt+Enter), as the intention menu: available where the action,
 * updated for the editor's file and the element at the caret, is enabled. The action is looked up through
 * the supplier each time. Among these wrappers a lower [priority] comes first.
 */
abstract class ActionIntentionWrapper(private val priority: Int, private val actionSupplier: () -> AnAction?) :
  IntentionAction, Comparable<Any> {

  override fun getText(): String = actionSupplier()?.templatePresentation?.text ?: ""

  override fun getFamilyName(): String = text

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    if (editor == null || file == null) return false
    val action = actionSupplier() ?: return false
    val event = createEvent(action, project, editor, file)
    action.update(event)
    if (!event.presentation.isEnabledAndVisible) return false
    val element = file.findElementAt(editor.caretModel.offset) ?: return false
    // Offered in the JPA domain classes (entities, embeddables, mapped superclasses) only.
    val psiClass = SUastUtils.getContainingClass(element)?.takeIf { EntityUtil.isEntity(it) } ?: return false
    return checkElementOffset(psiClass, element)
  }

  /** Whether the element at the caret is where the class is offered the action: its header, before the opening brace. */
  open fun checkElementOffset(psiClass: PsiClass, element: PsiElement): Boolean {
    val offset = element.textRange?.startOffset ?: return false
    val headerEnd = psiClass.lBrace?.textRange?.startOffset ?: psiClass.textRange.endOffset
    return offset >= psiClass.textRange.startOffset && offset < headerEnd
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    if (editor == null || file == null) return
    val action = actionSupplier() ?: return
    val event = createEvent(action, project, editor, file)
    action.update(event)
    if (event.presentation.isEnabledAndVisible) action.actionPerformed(event)
  }

  // The action opens its own dialog and writes in its own command.
  override fun startInWriteAction(): Boolean = false

  override fun compareTo(other: Any): Int = if (other is ActionIntentionWrapper) priority.compareTo(other.priority) else 0

  private fun createEvent(action: AnAction, project: Project, editor: Editor, file: PsiFile): AnActionEvent {
    val editorContext = DataManager.getInstance().getDataContext(editor.component)
    val context = DataContext { dataId ->
      when (dataId) {
        CommonDataKeys.PROJECT.name -> project
        CommonDataKeys.EDITOR.name -> editor
        CommonDataKeys.PSI_FILE.name -> file
        CommonDataKeys.VIRTUAL_FILE.name -> file.virtualFile
        CommonDataKeys.PSI_ELEMENT.name -> file.findElementAt(editor.caretModel.offset)
        else -> editorContext.getData(dataId)
      }
    }
    return AnActionEvent.createFromAnAction(action, "IntentionMenu", context)
  }
}
