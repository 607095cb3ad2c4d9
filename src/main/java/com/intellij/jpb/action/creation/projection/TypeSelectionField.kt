/*
 * Shows one radio button per enum value in a vertical panel and writes the chosen value into the
 * form value model. A shared ButtonGroup allows only one selection. At construction, the button
 * matching the model's current value starts selected.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.ui.VerticalLayoutPanel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.ui.components.JBRadioButton

import java.util.Comparator
import java.util.TreeMap

import javax.swing.ButtonGroup

class TypeSelectionField <T: Enum<T>>(
        private val valueModel: FormValueModel,
        val types: List<T>
    ): VerticalLayoutPanel() {

    private val buttons = mutableListOf<JBRadioButton>()
    private val map: Map<T, JBRadioButton>

    init {
        // The TreeMap uses natural order, which for enums is declaration order, so buttons follow
        // the enum rather than the list order. If the list holds duplicate values, only one button
        // is kept for each.
        this.map = types.fold(TreeMap<T, JBRadioButton>(Comparator.naturalOrder()), { map, type ->
            val button = JBRadioButton(type.toString())

            button.addItemListener {
                // State change 1 is ItemEvent.SELECTED, so deselection events never write to the
                // model.
                if (it.stateChange == 1) {
                    valueModel.value = type
                }
            }

            button.isSelected = (type == valueModel.value)

            map[type] = button

            map
        })

        removeAll()
        buttons.clear()

        val group = ButtonGroup()
        map.values.forEach {
            group.add(it)
            buttons.add(it)
            add(it)
        }

        revalidate()
        repaint()
    }
}
