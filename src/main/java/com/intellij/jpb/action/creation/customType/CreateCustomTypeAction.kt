/*
 * Structure-view action that creates a Hibernate custom type. customUpdate hides the action in
 * projects that are not JPA projects or that lack Hibernate's AbstractTypeDescriptor class.
 * isNonIdeaViewVisibleAction also requires a Hibernate project and a matching section node.
 * createElements hands the work to HibernateCustomTypeService and opens every returned element's
 * file.
 */
package com.intellij.jpb.action.creation.customType

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.toolwindow.structure.node2.HibernateCustomTypesSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

class CreateCustomTypeAction : JpbElementCreationAction() {

    companion object {
        const val ID = "com.intellij.jpb.action.creation.customType.CreateCustomTypeAction"
    }

    /**
     * super.customUpdate runs first, so this check can only hide an action the parent left visible
     * and never re-enables one.
     */
    override fun customUpdate(e: AnActionEvent, project: Project) {
        super.customUpdate(e, project)
        // Both conditions must hold: a JPA project, and AbstractTypeDescriptor present in the
        // project's libraries.
        if (!JpaUtils.isJpaProject(project, null) || !JavaLibraryUtil.hasLibraryClass(
                project,
                "org.hibernate.type.descriptor.java.AbstractTypeDescriptor"
            )
        ) {
            e.presentation.isEnabledAndVisible = false
        }
    }

    override fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean {
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)

        // A Hibernate project alone is not enough; the selected node must also be the custom-types
        // section or a persistence-unit section.
        return JpaUtils.isHibernateProject(e.project) &&
                (selectedNode is HibernateCustomTypesSection ||
                        selectedNode is PersistenceUnitSection ||
                        selectedNode is PersistenceUnitsSection)
    }

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {

        // The service creates the type in the chosen directory, and its list is turned into the
        // array this method must return.
        val arrayOfPsiElements = HibernateCustomTypeService.getInstance(project).createCustomType(directory).toTypedArray()

        val fileEditor = FileEditorManager.getInstance(project)
        // Each created element's file is opened in a focused editor; an empty result opens
        // nothing.
        arrayOfPsiElements.forEach {
            fileEditor.openEditor(
                OpenFileDescriptor(project, it.containingFile.virtualFile),
                true
            )
        }

        return arrayOfPsiElements

    }

}
