/*
 * Shows one checkbox per cascade type and keeps the form's list value in step with them. Each
 * box's item listener replaces the whole list in the value model with the checked types, in map
 * order. Change listeners added afterwards make the first box act as an 'All' toggle that checks
 * or clears the rest and follows their state. Setting a box from code fires the same listeners, so
 * the list and the 'All' box update too.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.model.EntityAttribute.CascadeType
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.ui.components.JBCheckBox
import org.jetbrains.annotations.Nls
import java.util.TreeMap

class CascadeField(private val valueModel: FormValueModel) : StudioMigPanel() {

    /**
     * Enum keys in a TreeMap sort by declaration order, so the first value is the box of the first
     * CascadeType entry.
     */
    private val cascadeTypes: MutableMap<CascadeType, JBCheckBox> = TreeMap()

    init {
        for(cascadeType in CascadeType.entries) {
            val button = JBCheckBox(cascadeType.name).apply {
                // The value model must already hold a list here; any other value fails this cast.
                isSelected = (valueModel.value as MutableList<*>).contains(cascadeType)
                addItemListener {
                    val listModel = valueModel.value as? MutableList<CascadeType> ?: return@addItemListener
                    listModel.clear()
                    // The list is rebuilt from all boxes rather than patched, so duplicates never
                    // build up.
                    listModel.addAll(selectedItems)
                }
            }
            cascadeTypes[cascadeType] = button
        }
        initMainPanel()
    }

    fun setButtonEnabled(
        cascadeType: CascadeType,
        enabled: Boolean
    ) {
        cascadeTypes[cascadeType]?.isEnabled = enabled
    }

    fun setButtonSelected(
        cascadeType: CascadeType,
        selected: Boolean
    ) {
        cascadeTypes[cascadeType]?.isSelected = selected
    }

    fun setToolTip(
        cascadeType: CascadeType,
        @Nls text: String?
    ) {
        if (text == null) return
        cascadeTypes[cascadeType]?.toolTipText = text
    }

    private val selectedItems: List<CascadeType>
        get() {
            return cascadeTypes.filter { it.value.isSelected }.map { it.key }
        }

    private fun initMainPanel() {
        removeAll()

        cascadeTypes.values.forEachIndexed { index, button ->
            button.addChangeListener {
                // Unchecking the first box clears all only when every other box is still checked:
                // with four types, unchecking it leaves three selected, which equals size-1, so
                // all three are cleared.
                if (index == 0) {
                    // Select all or deselect all
                    if (button.isSelected || (selectedCount == CascadeType.entries.size-1)) {
                        setSelectedAll(button.isSelected)
                    }
                } else if(selectedCount == CascadeType.entries.size-1 && !cascadeTypes.values.first().isSelected) {
                    // When selecting the last option, 'All' option also becomes selected
                    cascadeTypes.values.first().isSelected = true
                } else if (!button.isSelected) {
                    // When deselecting an option, 'All' option also becomes deselected
                    cascadeTypes.values.first().isSelected = false
                }
            }
            add(button)
        }

        revalidate()
        repaint()
    }

    private val selectedCount: Int
        get() {
            return cascadeTypes.values.count { it.isSelected }
        }

    private fun setSelectedAll(selected: Boolean) {
        cascadeTypes.values.forEach{
            it.isSelected = selected
        }
    }

}
