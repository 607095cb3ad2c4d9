/*
 * Boolean row for whether a repository method is sortable. It passes Sort as the parameter type
 * and Sort.unsorted() as the default value to the parent parameter item.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem

internal class SortableRepoItem(method: RepositoryMethodPsi) : HasMethodParameterRepoItem(method), BooleanTableItem {

    override fun getName() = JpaModelBundle.message("sortable")

    override fun doGetValue() = repositoryPsi.isSortable

    override fun setValue_(isParamValue: Boolean?) {
        // Turning sortable on for a pageable method only shows a warning; every other change goes
        // to the parent's setter.
        if (isParamValue == true && repositoryPsi.isPageable) {
            showPageableAndSortableWarning()
        } else {
            super.setValue_(isParamValue)
        }
    }

    override fun getParameterTypeFqn() = "org.springframework.data.domain.Sort"

    override fun getParameterDefaultValue() = "org.springframework.data.domain.Sort.unsorted()"
}
