/*
 * Extracts a mapped superclass from a JPA entity. It finds the entity class, preselects the
 * attribute under the caret and shows a dialog. If the dialog is confirmed, it creates the
 * superclass inside a named write command and navigates to it. customUpdate decides where the
 * action is shown, and getAcceptableModelClasses limits it to entity and attribute inspector
 * models.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.PsiNavigateUtil
import org.jetbrains.uast.UField
import org.jetbrains.uast.findUElementAt

class ExtractMappedSuperClassAction : JpbElementCreationAction(), InspectorAction {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement?>? {
        // The class selected in the editor takes precedence, then the class containing the event's
        // PSI element. If neither is found, an empty array is returned and no dialog opens.
        val psiClass = findPsiClass(event) ?: SUastUtils.getContainingClass(event.getData(CommonDataKeys.PSI_ELEMENT)) ?: return PsiElement.EMPTY_ARRAY
        // This is null when the caret is not on a field, and the dialog then opens with no
        // attribute preselected.
        val attributeName = getSelectedAttrName(event)
        val entity = EntityPsi.getInstance(psiClass)
        val dialog = ExtractMappedSuperClassDialog(project, directory, entity, attributeName)
        // A cancelled dialog gives a null result, so the method returns before any write command
        // runs.
        val model = dialog.showAndGetResult() as MappedSuperclassModel? ?: return PsiElement.EMPTY_ARRAY
        // The PSI changes run inside a write command, and the given name labels it in undo. If no
        // creator exists for the language chosen in the dialog, the result is null.
        val mappedSuperclass = WriteCommandAction.writeCommandAction(project)
                .withName(JpaModelBundle.message("extract.mapped.super.class"))
                .compute<PsiClass?, RuntimeException> {
                    MappedSuperClassCreator.getInstance(project, dialog.generationLanguage.language)?.createMappedSuperclass(model, dialog.selectedDirectory)
                }
        PsiNavigateUtil.navigate(mappedSuperclass)
        return arrayOf<PsiElement?>(mappedSuperclass)
    }

    private fun findPsiClass(event: AnActionEvent): PsiClass? {
        val editor = event.getData(CommonDataKeys.EDITOR) ?: return null
        val psiFile = event.getData(CommonDataKeys.PSI_FILE) ?: return null
        return SUastUtils.getSelectedClass(psiFile, editor)
    }

    private fun getSelectedAttrName(event: AnActionEvent): String? {
        val project = event.project ?: return null
        // This reads the caret from the editor currently selected in the project, not from the
        // event's editor, and gives up unless that editor is an EditorImpl.
        val editor = FileEditorManager.getInstance(project).selectedTextEditor as? EditorImpl ?: return null
        val psiFile = editor.virtualFile?.let { PsiManager.getInstance(project).findFile(it) }
        val caretOffset = editor.caretModel.offset
        val uElement = psiFile?.findUElementAt(caretOffset, UField::class.java) ?: return null
        // Non-strict lookup, so the element itself counts when it is already a field.
        val psiField = PsiTreeUtil.getParentOfType(uElement, PsiField::class.java, false) ?: return null
        val attrName = EntityAttributePsi(psiField).name
        return attrName
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        val psiClass = SUastUtils.getContainingClass(e.getData(CommonDataKeys.PSI_ELEMENT))
        val place = e.place
        // && binds tighter than ||, so the class check applies only to popups. In IntentionMenu
        // the action is always visible, and a place such as "popup@StructurePopup" shows it only
        // when a containing class was found.
        e.presentation.isVisible = isActionInPlace(e, "IntentionMenu") ||
                place.startsWith("popup@") && (place.endsWith(
                        "StructurePopup") || place.endsWith("TopPropertiesPanelActions")) && psiClass != null
    }

    companion object {
        const val ID = "JpbExtractMappedSuperClass"
    }

    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> {
        return listOf(
                EntityItem.EntityInspectorModel::class.java,
                AttributeItem.EntityAttributeInspectorModel::class.java
        )
    }
}
