/*
 * Base for loaders registered under a project extension point that turn an inspector model into
 * property-table rows. accept tests the model's runtime class with isSubclassOf, so instances of
 * subclasses of modelClass also match. For example, a loader declaring EntityInspectorModel
 * accepts any subclass instance.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item.loader

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.openapi.extensions.ProjectExtensionPointName
import kotlin.jvm.JvmField
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

abstract class InspectorItemLoader<T: InspectorModel> {

    abstract fun getItems(model: T): List<PTableItem<*>>

    /**
     * The in-projection lets a loader declare T itself or a supertype of T.
     */
    abstract val modelClass: KClass<in T>

    fun accept(model:Any): Boolean {
        return model::class.isSubclassOf(modelClass)
    }

    protected fun addGroupIfNotEmpty(group: PTableGroupImpl, items: MutableList<PTableItem<*>>) {
        if (group.children.isNotEmpty()) {
            items.add(group)
        }
    }

    companion object {
        @JvmField
        val EP_NAME = ProjectExtensionPointName<InspectorItemLoader<*>>("com.intellij.jpb.inspectorItemLoader")
    }
}
