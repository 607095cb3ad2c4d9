/*
 * Base tree node for a JPA entity, keyed by the entity's PsiClass. Its children are a
 * ReferenceToSection, plus a ReferencedBySection only while the entity is valid. update sets the
 * class name, icon and package only for valid entities. Equality adds the entity to the HSection
 * comparison. canRepresent lets a selected file or directory map onto the entity node.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.ui.structure.HSection
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory

import java.util.Objects

abstract class AbstractEntitySection(myProject: Project, val entity: EntityPsi) :
    HSection<PsiClass>(myProject, entity.psiClass) {

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val result = mutableListOf<AbstractTreeNode<*>>(
            ReferenceToSection(myProject, entity)
        )
        if (entity.isValid) {
            result.add(ReferencedBySection(myProject, entity.psiClass))
        }
        return result
    }

    override fun update(presentation: PresentationData) {
        val valid = isValid
        if (valid) {
            presentation.presentableText = entity.className
            presentation.setIcon(JpaUiUtil.getIconForEntity(entity))
            // The package is wrapped with a leading space and parentheses; for example, package
            // a.b becomes " (a.b)".
            templatePresentation.locationString = " (${entity.packageName})"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so two different subclasses wrapping the same entity
        // are never equal.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        val that = other as AbstractEntitySection

        return entity == that.entity
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), entity)
    }

    override fun isValid(): Boolean {
        return entity.isValid
    }

    override fun canRepresent(element: Any?): Boolean {
        val entityClass = value ?: return false
        val file = getVirtualFile(element)
        val containingFile = entityClass.containingFile
        // if we select entity or if we select java folder
        if (file != null && (containingFile.virtualFile == file || containingFile.containingDirectory.virtualFile == file)) {
            return true
        }

        if (super.canRepresent(element)) return true

        return false
    }

    private fun getVirtualFile(element: Any?): VirtualFile? {
        // Directories are reduced to their VirtualFile; any element that is neither a directory
        // nor a VirtualFile gives null.
        if (element is PsiDirectory) return element.virtualFile

        return element as? VirtualFile
    }
}
