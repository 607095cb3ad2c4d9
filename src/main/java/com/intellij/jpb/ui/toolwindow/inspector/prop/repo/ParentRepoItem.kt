/*
 * Shows and changes the parent repository that a repository type extends, as a drop-down in the
 * inspector. The options are the repositories found in the class's resolve scope, ordered by
 * simple name, and the chosen fqn is handed to RepositoryUpdater. Cells split a name into its
 * simple class name and a gray package, ignoring generic arguments.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes

class ParentRepoItem(repository: RepositoryPsi) : InspectorModelItem<RepositoryPsi, String>(repository.project, repository), OptionsTableItem<String> {

    override fun getName(): String = JpaModelBundle.message("parent")

    override fun doGetValue(): String? = model.parentRepositoryRefElement?.qualifiedName

    override fun setValue_(value: String?) {
        // Clearing the selection is ignored, as is a repository with no PSI element.
        if (value == null) return
        val psi = model.psiElement ?: return
        RepositoryUpdater.getInstance(psi)?.updateRepositoryParent(model, value)
    }

    override fun getOptions(): LinkedHashSet<String> {
        val searchScope = model.psiClass.resolveScope
        // Repositories without a qualified name are dropped; sorting by simple name ignores
        // packages, so x.AbstractRepo lists before a.b.CrudRepo.
        return LinkedHashSet(RepositorySearch.getInstance(project)
            .getRepositories(searchScope)
            .mapNotNull { it.qualifiedName }.sortedBy { ClassUtil.extractClassName(it) })
    }

    override fun isCustomizeProcessTableRender(): Boolean = true

    override fun customizeCellRenderer(coloredComponent: SimpleColoredComponent, value: String) {
        // Generic arguments are cut first, so a value like a.b.Repo<T> shows as Repo with a gray
        // a.b.
        val fqn = value.substringBefore("<")
        coloredComponent.append(ClassUtil.extractClassName(fqn), SimpleTextAttributes.REGULAR_ATTRIBUTES)
        coloredComponent.append(" " + ClassUtil.extractPackageName(fqn), SimpleTextAttributes.GRAY_ATTRIBUTES)
    }
}
