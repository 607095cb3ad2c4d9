package com.intellij.jpb.action.creation.repository

import com.intellij.jpa.jpb.model.config.ProjectState.RepositoryConditionType
import java.awt.FlowLayout
import javax.swing.JCheckBox
import javax.swing.JPanel

/**
 * One check box per repository condition type, captioned with the type's caption, in a row.
 */
class CheckBoxPanel(types: Array<RepositoryConditionType>) : JPanel(FlowLayout(FlowLayout.LEFT, 8, 0)) {
    val checkBoxGroup: List<JCheckBox> = types.map { JCheckBox(it.caption) }

    init {
        checkBoxGroup.forEach { add(it) }
    }

    fun getSelectedCheckBoxes(): List<JCheckBox> = checkBoxGroup.filter { it.isSelected }

    /** The ordinals of the selected types, in ascending order. */
    fun getSelected(): List<Int> =
        getSelectedCheckBoxes().map { RepositoryConditionType.getByCaption(it.text).ordinal }.sorted()

    fun isGroupEmpty(): Boolean = checkBoxGroup.none { it.isSelected }
}
