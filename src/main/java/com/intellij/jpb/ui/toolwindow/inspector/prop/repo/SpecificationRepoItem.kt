/*
 * Boolean row for whether a repository class inherits JpaSpecificationExecutor; setting it passes
 * the choice to the class's RepositoryUpdater. Editability is computed in resolveValue and cached,
 * so it is false until the first resolve and then reflects the class as it was at that time.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem

internal class SpecificationRepoItem(repository: RepositoryPsi) : InspectorModelItem<RepositoryPsi, Boolean>(repository.project, repository), BooleanTableItem {
    private var isEditable = false

    override fun getName() = JpaModelBundle.message("specification")

    override fun resolveValue(): PTableItem<Boolean> {
        val resolveValue = super.resolveValue()
        isEditable = checkIsEditable()
        return resolveValue
    }

    override fun doGetValue(): Boolean {
        // With no PSI class the value is false, and checkIsEditable likewise reports the row as
        // not editable.
        val repoClass = model.psiClassOrNull ?: return false
        return EntityUtil.ra {
            EntityUtil.isDeepInheritor(repoClass, "org.springframework.data.jpa.repository.JpaSpecificationExecutor", true, true)
        }
    }

    override fun setValue_(value: Boolean?) {
        // A null value counts as false, and nothing happens when the class or its updater is
        // missing.
        model.psiClassOrNull?.let { repoPsiClass ->
            RepositoryUpdater.getInstance(repoPsiClass)?.updateSpecification(repoPsiClass, value == true)
        }
    }

    fun checkIsEditable(): Boolean {
        val repoClass = model.psiClassOrNull ?: return false
        // editable unless the executor is only inherited indirectly
        return EntityUtil.ra {
            // The row is locked only when the check with the last flag true matches and the one
            // with false does not; with no executor at all, the first term makes it editable.
            !EntityUtil.isDeepInheritor(repoClass, "org.springframework.data.jpa.repository.JpaSpecificationExecutor", true, true) ||
                    EntityUtil.isDeepInheritor(repoClass, "org.springframework.data.jpa.repository.JpaSpecificationExecutor", true, false)
        }
    }

    override fun isEditable(col: Int) = isEditable
}
