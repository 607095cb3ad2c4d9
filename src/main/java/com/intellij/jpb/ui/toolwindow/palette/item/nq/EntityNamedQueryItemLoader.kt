/*
 * Supplies the inspector rows for a named query model: one row each for its name, its query and
 * its lock mode. Every row is built on the same project and model, so edits go back to that
 * model's annotation.
 */
package com.intellij.jpb.ui.toolwindow.palette.item.nq

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.InspectorItemLoader
import com.intellij.openapi.project.Project
import kotlin.reflect.KClass

class EntityNamedQueryItemLoader(val project: Project) : InspectorItemLoader<EntityNamedQueryModel>() {

    override val modelClass: KClass<EntityNamedQueryModel> get() = EntityNamedQueryModel::class

    override fun getItems(model: EntityNamedQueryModel): List<PTableItem<*>> {
        return listOf(
            NamedQueryNameItem(project, model),
            NamedQueryQueryItem(project, model),
            NamedQueryLockModeItem(project, model)
        )
    }
}
