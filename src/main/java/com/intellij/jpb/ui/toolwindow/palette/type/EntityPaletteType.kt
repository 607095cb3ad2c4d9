/*
 * Offers palette items when the session's inspector model is an entity, an entity attribute, an
 * index model or a named-query model. The caret's class decides the list. A persistent entity gets
 * entity items plus named queries, and in a Spring Data project also audit items. Anything else
 * gets only entity items. The result is sorted before it is returned, so the order of the store
 * lists doesn't matter.
 */
package com.intellij.jpb.ui.toolwindow.palette.type

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.PaletteContributor
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.SUastUtils

open class EntityPaletteType : PaletteContributor {

    override fun accepts(session: PaletteModelResolveSession): Boolean =
        session.inspectorModel.let {
            it is EntityPsi || it is EntityInspectorIndexModel || it is EntityNamedQueryModel || it is EntityAttributePsi
        }

    override fun findItems(session: PaletteModelResolveSession): List<Item> {
        val selectedClass = SUastUtils.getSelectedClass(session.psiFile, session.editor)
        return mutableListOf<Item>().apply {
            if (selectedClass != null && EntityUtil.isPersistentEntity(selectedClass)) {
                // The two store lists are concatenated first and then added, so duplicates between
                // them would both be kept.
                addAll(JpaItemComponentsStore.ENTITY_ITEMS + JpaItemComponentsStore.NAMED_QUERIES)

                if (JpaUtils.isSpringDataProject(selectedClass.project)) {
                    addAll(JpaItemComponentsStore.JPA_AUDIT_ITEMS)
                }
            } else {
                // Reached when the caret is outside any class or the class is not a persistent
                // entity.
                addAll(JpaItemComponentsStore.ENTITY_ITEMS)
            }
        }.sorted()
    }
}
