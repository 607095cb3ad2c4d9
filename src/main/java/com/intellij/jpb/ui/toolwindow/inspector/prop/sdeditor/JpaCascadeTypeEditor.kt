/*
 * Edits a JPA cascade-type list as a text link that opens a popup with one checkbox per
 * EntityAttribute.CascadeType constant. setProperty loads the cached list into selectedValues.
 * Each checkbox toggle edits that list, rebuilds the link text through getTextValue and resyncs
 * the checkboxes through updateSelection. For many-to-many attributes, ALL and REMOVE are disabled
 * and removed. Pressing Enter or closing the popup passes a copy of selectedValues to stopEditing,
 * and commitValue stores it, reducing any list that holds ALL to just ALL.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.CheckBoxList
import com.intellij.ui.components.JBPanel
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Insets
import java.awt.event.KeyEvent
import javax.swing.DefaultListModel
import javax.swing.JCheckBox
import javax.swing.JPanel

class JpaCascadeTypeEditor(project: Project) : TextFieldEditor<TextLinkField>(project) {

    private lateinit var optionsList: CheckBoxList<String>
    private lateinit var popupContentPanel: JPanel
    private lateinit var link: TextLinkField

    override fun createEditorComponent(): TextLinkField {
        link = TextLinkField { showPopup() }
        // Each row's enabled state follows its checkbox's enabled flag, which updateOptionsList
        // turns off for ALL and REMOVE.
        optionsList = object : CheckBoxList<String>(DefaultListModel<JCheckBox>()) {
            override fun isEnabled(index: Int): Boolean {
                return (model.getElementAt(index) as JCheckBox).isEnabled
            }

            override fun getInsets(): Insets {
                return JBUI.insets(2, 2, 2, 4)
            }
        }
        // Rows are added in enum order, so a row index equals the constant's ordinal, which lets
        // the listener map an index back to a CascadeType.
        EntityAttribute.CascadeType.values().forEach {
            optionsList.addItem(it.name, it.name, false)
        }

        optionsList.setCheckBoxListListener { index, value ->
            val cascadeType = EntityAttribute.CascadeType.values()[index]
            if (value) {
                // Inserts at the row index when that index fits in the list, otherwise appends;
                // with two types selected, checking row 5 appends, while checking row 1 inserts at
                // position 1.
                if (index > selectedValues.size) {
                    selectedValues.add(cascadeType)
                } else {
                    selectedValues.add(index, cascadeType)
                }
            } else {
                // Unchecking one type while ALL is selected expands ALL into its parts; with ALL
                // selected, unchecking REMOVE leaves every constant except ALL and REMOVE.
                if (cascadeType != EntityAttribute.CascadeType.ALL
                    && selectedValues.contains(EntityAttribute.CascadeType.ALL)
                ) {
                    selectedValues.addAll(EntityAttribute.CascadeType.values().filter {
                        it != EntityAttribute.CascadeType.ALL && it != cascadeType
                    })
                    selectedValues.remove(EntityAttribute.CascadeType.ALL)
                }

                selectedValues.remove(cascadeType)
            }

            optionsList.model.getElementAt(index)
            link.text = textValue
            // A selected ALL shows every row as checked, so expanding or removing it changes other
            // rows as well.
            updateSelection()
        }
        popupContentPanel = JBPanel<JBPanel<*>>(BorderLayout()).apply {
            add(optionsList, BorderLayout.CENTER)
        }
        return link
    }

    private fun updateSelection() {
        EntityAttribute.CascadeType.values().forEach {
            optionsList.setItemSelected(it.name, selectedValues.contains(EntityAttribute.CascadeType.ALL)
                    || selectedValues.contains(it))
        }
    }

    private fun updateOptionsList(attribute: EntityAttribute) {
        val itemsCount = optionsList.itemsCount
        (0 until itemsCount).forEach let@{
            val item = optionsList.getItemAt(it)
            // ALL and REMOVE are not offered for many-to-many associations
            if (item == "ALL" || item == "REMOVE") {
                val isMtm = attribute.cardinality == EntityAttribute.Cardinality.MANY_TO_MANY
                val component = optionsList.model.getElementAt(it) as JCheckBox
                component.isEnabled = !isMtm
                if (isMtm) {
                    selectedValues.remove(EntityAttribute.CascadeType.ALL)
                    selectedValues.remove(EntityAttribute.CascadeType.REMOVE)
                    component.isSelected = false
                }
            }
        }
    }

    private val selectedValues = mutableListOf<EntityAttribute.CascadeType>()

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        // If the cached value is not a List, the method returns with selectedValues empty and
        // skips both super.setProperty and the many-to-many check.
        selectedValues.clear()
        (propertyItem.cachedValue as? List<EntityAttribute.CascadeType>)?.also {
            selectedValues.addAll(it)
            updateSelection()
        } ?: return
        super.setProperty(propertyItem)
        val attribute = propertyItem.model as? EntityAttribute ?: return
        updateOptionsList(attribute)
    }

    /**
     * The joined form, such as "PERSIST, MERGE", is what the String branch of commitValue splits
     * back into constants.
     */
    override fun getTextValue(): String {
        return when {
            selectedValues.contains(EntityAttribute.CascadeType.ALL) -> "ALL"
            selectedValues.isEmpty() -> "NONE"
            else -> selectedValues.joinToString()
        }
    }

    override fun stopCellEditing(): Boolean {
        // With no edit in progress there is nothing to commit, so the edit is cancelled and
        // reported as stopped.
        if (!isEditing) {
            cancelCellEditing()
            return true
        }
        return super.stopCellEditing()
    }

    override fun commitValue(newValue: Any?): Boolean {
        if (validate(newValue)) {
            // A list is stored as given unless it holds ALL, which then replaces it. Text is split
            // on commas and trimmed, and names that match no constant are dropped, so " PERSIST
            // ,x" yields [PERSIST].
            myValue = if (newValue is List<*>) {
                newValue.let { list ->
                    list as List<EntityAttribute.CascadeType>
                    if (list.contains(EntityAttribute.CascadeType.ALL)) {
                        listOf(EntityAttribute.CascadeType.ALL)
                    } else {
                        list
                    }
                }
            } else {
                (newValue as String)
                    .split(",")
                    .map { it.trim() }
                    .mapNotNull { safeValueOf<EntityAttribute.CascadeType>(it) }
            }
            isCommitted = true
            return true
        }
        return false
    }

    /**
     * Returns null instead of throwing IllegalArgumentException when the name matches no constant
     * of T.
     */
    inline fun <reified T : Enum<T>> safeValueOf(type: String): T? {
        return try {
            enumValueOf<T>(type)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun showPopup() {
        var popup: JBPopup? = null
        val popupBuilder = JBPopupFactory.getInstance().createComponentPopupBuilder(popupContentPanel, optionsList)
            .setRequestFocus(true)
        popupBuilder
            .setKeyEventHandler {
                // Enter closes the popup and commits a copy, so later toggles do not change the
                // committed list; returning true consumes the key.
                if (it != null && it.id == KeyEvent.KEY_PRESSED && it.keyCode == KeyEvent.VK_ENTER) {
                    popup?.cancel()
                    stopEditing(selectedValues.toMutableList())
                    isEditing = false
                    return@setKeyEventHandler true
                } else {
                    return@setKeyEventHandler false
                }
            }
            .setCancelCallback {
                // Closing the popup by other means also commits, unless a commit has already
                // happened; returning true lets the popup close.
                if (!isCommitted) {
                    stopEditing(selectedValues.toMutableList())
                    isEditing = false
                }
                true
            }
        popup = popupBuilder.createPopup()
        popup.showUnderneathOf(link)
    }
}
