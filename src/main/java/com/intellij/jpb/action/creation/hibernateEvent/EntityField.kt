/*
 * Text field for picking one or several entities, with completion from EntityCompletionProvider.
 * Its action button opens ChooseEventDialog preselected with the entities parsed from the current
 * text.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.EventField
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox
import com.intellij.openapi.project.Project
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.util.ui.JBUI

class EntityField(
    val project: Project,
    private val variants: List<Entity>,
    isMultiselect: Boolean = false,
) : EventField<Entity>(project, variants, isMultiselect, EntityCompletionProvider(variants, isMultiselect)) {

    init {
        border = JBUI.Borders.empty()
        addActionListener {
            ChooseEventDialog(this, project, getSelectedEntities()).show()
        }
    }

    override fun searchBy(event: Entity): String = event.className

    /**
     * Splits the text on commas and trims each part, so "Book, Author" looks up two names. Names
     * with no matching entity are silently dropped.
     */
    fun getSelectedEntities(): List<Entity> =
        text.split(',').map { it.trim() }.mapNotNull { name -> variants.firstOrNull { it.className == name } }

    override fun getRenderer(): ColoredListCellRenderer<Entity> = JpaEntityComboBox.EntityFieldRender(project)

    override fun getTitleText(): String = JpaModelBundle.message("choose.hibernate.entity")
}
