/*
 * Offers repository palette items when the session's inspector model is a repository inspector
 * model or repository PSI. With no class at the caret it returns the full repository items.
 * Otherwise the repository's domain class decides between the full repository items and
 * derived-method items only.
 */
package com.intellij.jpb.ui.toolwindow.palette.type

import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.PaletteContributor
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.SUastUtils

open class RepositoryPaletteType : PaletteContributor {

    override fun accepts(session: PaletteModelResolveSession): Boolean =
        session.inspectorModel.let {
            it is RepositoryInspectorModel || it is RepositoryPsi
        }

    override fun findItems(session: PaletteModelResolveSession): List<Item> {
        val selectedClass = SUastUtils.getSelectedClass(session.psiFile, session.editor)
            ?: return JpaItemComponentsStore.REPOSITORY_ITEMS
        val domainClass = RepositorySearch.getInstance(selectedClass.project).getDomainClass(selectedClass)
        // For example, a repository whose domain class is not an entity gets only
        // REPOSITORY_DERIVED_METHODS.
        return if (EntityUtil.isEntity(domainClass)) JpaItemComponentsStore.REPOSITORY_ITEMS else JpaItemComponentsStore.REPOSITORY_DERIVED_METHODS
    }
}
