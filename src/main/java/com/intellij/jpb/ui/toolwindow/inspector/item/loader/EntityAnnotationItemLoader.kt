/*
 * Supplies the property-table rows for an index in the entity inspector. A name row and a
 * column-autocompletion row are always present, and a unique row is added only for an index that
 * is not a constraint.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item.loader

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.ColumnsAutocompletionIndexItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.IndexItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.IndexNameItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.UniqueIndexItem
import com.intellij.openapi.project.Project
import kotlin.reflect.KClass

class EntityAnnotationItemLoader(val project: Project) : InspectorItemLoader<EntityInspectorIndexModel>() {

    override val modelClass: KClass<EntityInspectorIndexModel>
        get() = EntityInspectorIndexModel::class

    override fun getItems(model: EntityInspectorIndexModel): List<PTableItem<*>> {
        val items = mutableListOf<IndexItem<*>>(IndexNameItem(project, model), ColumnsAutocompletionIndexItem(project, model))
        // A null index makes this comparison false, so the unique row is left out, just as it is
        // when isConstraint is true.
        if (model.index?.isConstraint == false) {
            items.add(UniqueIndexItem(project, model))
        }
        return items
    }
}
