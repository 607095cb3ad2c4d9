/*
 * Inspector popup variant of the "create with relation to" action. It takes the selected entity
 * from the PSI element in context or from the editor caret, not from a structure tree node. It
 * keeps the target directory as given. It is enabled only when such an entity can be resolved.
 */
package com.intellij.jpb.action.creation.entity.related

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

class CreateRelatedEntityPopupAction : CreateWithRelationToAction(), InspectorAction {
    companion object {
        const val ID = "JpbCreateRelatedEntityPopup"
    }

    /**
     * The context PSI element is tried first: a class is used directly, and any other non-file
     * element uses its enclosing class. If that yields nothing, the entity at the editor caret (or
     * the file's first entity) is used. The method returns null when the file or editor is
     * missing.
     */
    override fun getSelectedEntity(event: AnActionEvent): EntityPsi? {
        val entityElement = event.getData(CommonDataKeys.PSI_ELEMENT)
        if (entityElement != null) {
            val entityClass = when {
                entityElement is PsiClass -> entityElement
                // A file element deliberately falls through to the editor-based lookup below.
                entityElement is PsiFile -> null
                else -> PsiTreeUtil.getParentOfType(entityElement, PsiClass::class.java)
            }
            if (entityClass != null) {
                return EntityPsi.getInstance(entityClass)
            }
        }

        val psiFile = event.getData(CommonDataKeys.PSI_FILE) ?: return null
        val editor = event.getData(CommonDataKeys.EDITOR) ?: return null
        val selectedEntityOrFirst = SUastUtils.getSelectedEntityOrFirst(psiFile, editor) ?: return null
        return EntityPsi.getInstance(selectedEntityOrFirst)
    }

    /**
     * This ignores the structure node, so the entity is created in the directory the base flow
     * supplies.
     */
    override fun getDirectory(directory: PsiDirectory, event: AnActionEvent): PsiDirectory {
        return directory
    }

    /**
     * The parent's update logic, including its toolbar and IDE_VIEW checks, is replaced entirely.
     * Visibility depends only on whether an entity resolves.
     */
    override fun customUpdate(e: AnActionEvent, project: Project) {
        e.presentation.setEnabledAndVisible(getSelectedEntity(e) != null)
    }

    /**
     * The action is accepted only in the entity inspector model.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel?>?> {
        return listOf(EntityItem.EntityInspectorModel::class.java)
    }
}
