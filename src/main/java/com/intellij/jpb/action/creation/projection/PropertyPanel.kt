package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.ui.VerticalLayoutPanel
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.JComponent

abstract class PropertyPanel : VerticalLayoutPanel() {

    private lateinit var panelComponents: MutableList<JComponent>

    /**
     * getPanelComponents() runs from the base constructor, before any subclass property
     * initializers, so overrides must not read subclass fields.
     */
    init {
        initPanelComponents()
    }

    private fun initPanelComponents() {
        panelComponents = getPanelComponents()
    }

    abstract fun getPanelComponents(): MutableList<JComponent>

    /**
     * Moves the specified number of components from the panelComponents list into a new horizontal line of the panel.
     * If the number of components to be moved is greater than the number of available components in the list,
     * all the available components are moved instead.
     *
     * @param componentCount The number of components to move to the new line.
     */
    protected fun addNewLine(componentCount: Int) {
        if (panelComponents.isEmpty()) {
            return
        }
        // Clamps the count to what is left, e.g. 5 requested with 3 remaining moves all 3; a count
        // of 0 or less still adds an empty line.
        val resultCount = if (componentCount > panelComponents.size)
            panelComponents.size else componentCount
        val components = panelComponents.mapIndexed { index, component ->
            if (index < resultCount) component else null
        }.filterNotNull()
        add(HorizontalPropertyPanel(*components.toTypedArray()))
        // Drops the moved components so the next call starts with the first unplaced one.
        panelComponents.removeAll(components)
    }

    /**
     * Creates a checkbox with the specified text, initial value, and optional predicates for visibility and disablement.
     *
     * @param text The text of the checkbox.
     * @param property The property that holds the checkbox's initial value. The value of the property can be changed by the user.
     * @param visiblePredicate An optional predicate to determine whether the checkbox should be visible.
     * @param disablePredicate An optional predicate to determine whether the checkbox should be disabled.
     * @return The created JBCheckBox component.
     */
    protected fun createCheckBox(
        @NlsContexts.Checkbox
        text: String,
        property: GraphProperty<Boolean>,
        visiblePredicate: ComponentPredicate? = null,
        disablePredicate: ComponentPredicate? = null
    ): JBCheckBox {
        val checkBox = JBCheckBox(text, property.get())
        // The property is read only once at creation, so changes to it afterwards do not update
        // the checkbox; only user changes flow back.
        checkBox.addChangeListener { property.set(checkBox.isSelected) }
        if (visiblePredicate != null) {
            checkBox.visibleIf(visiblePredicate)
        }
        if (disablePredicate != null) {
            checkBox.disableIf(disablePredicate)
        } else {
            // With no predicate the checkbox is always forced enabled.
            checkBox.isEnabled = true
        }

        return checkBox
    }

    private fun JBCheckBox.visibleIf(predicate: ComponentPredicate) {
        // Applies the current state now, because the listener only reacts to later changes.
        isVisible = predicate()
        predicate.addListener { visible: Boolean ->
            isVisible = visible
        }
    }

    protected open fun JBCheckBox.disableIf(predicate: ComponentPredicate) {
        isEnabled = !predicate()
        predicate.addListener { disabled: Boolean ->
            isEnabled = !disabled
        }
    }
}
