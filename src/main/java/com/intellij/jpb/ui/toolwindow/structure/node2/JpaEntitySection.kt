/*
 * Extends the inherited entity children with a repositories section and a DTO section.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.openapi.project.Project

class JpaEntitySection(
    myProject: Project,
    entity: EntityPsi,
    val scanned: Boolean = false
) : AbstractEntitySection(myProject, entity) {
    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val list = super.getChildrenImpl().toMutableList()

        // Repositories are offered only when Spring Data's Repository class is found in the
        // libraries and the entity is not embeddable.
        if (HProjectUtils.isClassAvailableInLibraries(project, "org.springframework.data.repository.Repository") &&
            !entity.isEmbeddable
        ) {
            list.add(RepositoriesSection(myProject, entity.fqn))
        }

        // Added for every entity, embeddable or not.
        list.add(DtosSection(myProject, entity.fqn))

        return list
    }
}
