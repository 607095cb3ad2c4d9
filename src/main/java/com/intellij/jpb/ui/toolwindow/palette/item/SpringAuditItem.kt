/*
 * Palette action that adds Spring auditing attributes to an entity class. It takes the editor
 * currently selected in the project, resolves the target class through an overridable lookup, and
 * asks the auditing dialog which attributes to create. The chosen attributes are then written one
 * by one inside a single write command, through the overridable attribute factory.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.entity.audit.SpringAuditingDialogProvider
import com.intellij.jpb.util.SUastUtils
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Registered under the audit category; subclasses can change how the class is found and how each
 * attribute is written.
 */
open class SpringAuditItem : Item(Item.AUDIT_CATEGORY, JpbIcons.Persistence.StandardBasic) {

    companion object {
        /**
         * Shared instance used wherever the palette needs this item.
         */
        val INSTANCE = SpringAuditItem()
    }

    override fun getCaption() = JpaBuddyBundle.message("SpringAuditItem.name")

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Uses the selected text editor, not one derived from psiFile; anything other than a text
        // editor ends the action quietly.
        val editor = (FileEditorManager.getInstance(project).selectedEditor as? TextEditor)?.editor ?: return
        val psiClass = findPsiClass(psiFile, editor) ?: return
        // A null result, such as a cancelled dialog, ends the action before any write happens.
        val dialogResult =
            SpringAuditingDialogProvider.INSTANCE.springAuditingCreateDialog(psiClass)
                .showAndGetResult() as List<EntityAttribute>? ?: return
        val file = psiClass.containingFile
        val attributes = ArrayList<PsiElement>()

        // All inserts run as one command with a fixed group id, so they form one undoable step.
        WriteCommandAction.writeCommandAction(project, file)
            .withGroupId("Studio entity properties editor's write action")
            .run<RuntimeException> {
                for (entityAttribute in dialogResult) {
                    // The offset is recomputed on every pass, after the previous attribute has
                    // been written, and always targets the position after the last existing
                    // attribute.
                    val caretOffset = HEditorUtil
                        .getCaretOffset(
                            psiClass,
                            file!!.findExistingEditor()!!,
                            InsertPosition.LastExistedAttribute
                        )
                    // A null from the factory skips this attribute and the loop goes on with the
                    // next one.
                    val attribute = createAttribute(psiClass, entityAttribute, caretOffset) ?: continue
                    attributes.add(attribute)
                }
            }
    }


    /**
     * By default delegates to the entity writer for the class, passing the class's entity model
     * and the computed offset.
     */
    protected open fun createAttribute(psiClass: PsiClass, entityAttribute: EntityAttribute, caretOffset: Int): PsiElement? {
        return EntityWriter.getInstance(psiClass).doAddAttribute(
            EntityPsi.getInstance(psiClass) as Entity,
            psiClass,
            entityAttribute,
            caretOffset
        )
    }

    /**
     * By default takes the entity selected in the editor, or else the file's first one.
     */
    protected open fun findPsiClass(psiFile: PsiFile, editor: Editor): PsiClass? {
        return SUastUtils.getSelectedEntityOrFirst(psiFile, editor)
    }
}
