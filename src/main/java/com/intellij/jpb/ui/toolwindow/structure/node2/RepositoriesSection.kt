/*
 * Lists the repositories found for an entity's fqn, showing each repository as a class node under
 * a "Repositories" section.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ClassTreeNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

class RepositoriesSection(project: Project, val entityFqn: String) : HStringSection(project, JpaModelBundle.message("repositories"), JpbIcons.SpringData.Repository) {
    /**
     * The repository search service is looked up once, when the section is constructed.
     */
    private val repositorySearch = RepositorySearch.getInstance(project)

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        // The scope includes libraries as well as project sources, and the search is rerun on each
        // expansion.
        val scope = GlobalSearchScope.allScope(myProject)
        return repositorySearch.getRepositories(scope, entityFqn).asSequence()
          .mapNotNull { ClassTreeNode(myProject, it, ViewSettings.DEFAULT) }
          .toList()
    }

}
