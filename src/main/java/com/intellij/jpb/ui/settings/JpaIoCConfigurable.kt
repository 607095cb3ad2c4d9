/*
 * Connects the settings page's Swing fields to the project's JpaIocStateComponent. reset copies
 * the state into the fields, isModified compares the fields with the state, and apply writes them
 * back. The completion checkbox and its two radio buttons together stand for a single
 * SmartCompletionAvailability value, and selectedAvailability reads them that way. The component
 * is fetched fresh on every use instead of being cached.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpb.config.IocStateComponent.SmartCompletionAvailability
import com.intellij.jpb.config.JpaIocStateComponent
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBRadioButton
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Project settings of bean injection: smart injection, the default injection strategy, and which
 * beans and methods completion suggests (none, existing only, or existing and new).
 */
class JpaIoCConfigurable(val project: Project) : SearchableConfigurable {
    /**
     * Read again on each access, so reset, isModified and apply each use whatever instance the
     * project holds at that moment.
     */
    private val state: JpaIocStateComponent get() = JpaIocStateComponent.getInstance(project)

    private val smartInjectionField = JBCheckBox(JpaBuddyBundle.message("smart.bean.injection"))
    /**
     * The options are the fixed names in INJECT_STRATEGIES. apply casts the selection to String,
     * so the items must stay strings.
     */
    private val strategyField = ComboBox(INJECT_STRATEGIES.toTypedArray())
    private val completionField = JBCheckBox(JpaBuddyBundle.message("enable.completion"))
    private val existingOnlyField = JBRadioButton(JpaBuddyBundle.message("smart.completion.availability.enableExisting.caption"))
    private val existingAndNewField = JBRadioButton(JpaBuddyBundle.message("smart.completion.availability.enableCreation.caption"))

    /**
     * Grouping the two radios makes selecting one clear the other. At most one of them is selected
     * at any time.
     */
    init {
        ButtonGroup().apply {
            add(existingOnlyField)
            add(existingAndNewField)
        }
        // The kind of suggestions only matters while completion is on.
        completionField.addItemListener { updateAvailabilityFields() }
    }

    /**
     * Each addRow moves one grid row down and spans both columns. The strategy row is the only one
     * with two cells: the label goes in column 0 and the combo in column 1. The radios are
     * indented 20 pixels under the checkbox. An empty panel with weighty 1 takes up the spare
     * height, and the wrapper pins everything to its NORTH edge, so the rows stay packed at the
     * top.
     */
    override fun createComponent(): JComponent {
        val panel = JPanel(GridBagLayout())
        val constraints = GridBagConstraints().apply {
            gridx = 0
            anchor = GridBagConstraints.WEST
            insets = Insets(2, 0, 2, 8)
        }
        fun addRow(component: JComponent, indent: Int = 0) {
            constraints.gridy++
            constraints.gridx = 0
            constraints.gridwidth = 2
            constraints.insets = Insets(2, indent, 2, 8)
            panel.add(component, constraints)
        }
        addRow(smartInjectionField)
        // The strategy row is built by hand because addRow would make the label span both columns.
        constraints.gridy++
        constraints.gridwidth = 1
        constraints.insets = Insets(2, 0, 2, 8)
        panel.add(JBLabel(JpaBuddyBundle.message("default.beans.inject.strategy")), constraints)
        constraints.gridx = 1
        panel.add(strategyField, constraints)
        addRow(completionField)
        addRow(existingOnlyField, 20)
        addRow(existingAndNewField, 20)
        constraints.gridy++
        constraints.weighty = 1.0
        panel.add(JPanel(), constraints)
        val wrapper = JPanel(java.awt.BorderLayout())
        wrapper.add(panel, java.awt.BorderLayout.NORTH)
        return wrapper
    }

    /**
     * This only toggles enabled state. The selected radio is kept, so switching completion back on
     * restores the earlier choice.
     */
    private fun updateAvailabilityFields() {
        existingOnlyField.isEnabled = completionField.isSelected
        existingAndNewField.isEnabled = completionField.isSelected
    }

    /**
     * Completion unchecked gives DISABLE whatever the radios show. Checked with "existing only"
     * gives ENABLE_EXISTING. Checked with the other radio, or with neither, gives ENABLE_CREATION.
     */
    private val selectedAvailability: SmartCompletionAvailability
        get() = when {
            !completionField.isSelected -> SmartCompletionAvailability.DISABLE
            existingOnlyField.isSelected -> SmartCompletionAvailability.ENABLE_EXISTING
            else -> SmartCompletionAvailability.ENABLE_CREATION
        }

    /**
     * Each control is compared with its stored value. The combo's selectedItem is compared as Any?
     * with the stored string.
     */
    override fun isModified(): Boolean {
        val current = state
        return smartInjectionField.isSelected != current.useSmartBeanInjection ||
                strategyField.selectedItem != current.injectStrategy ||
                selectedAvailability != current.smartCompletionAvailability
    }

    override fun apply() {
        val current = state
        current.useSmartBeanInjection = smartInjectionField.isSelected
        current.injectStrategy = strategyField.selectedItem as String
        current.smartCompletionAvailability = selectedAvailability
    }

    /**
     * For a stored DISABLE, the checkbox is unchecked, "existing only" is false and "existing and
     * new" is true, and both radios end up disabled. The explicit updateAvailabilityFields call is
     * needed because the item listener fires only when the checkbox state actually changes.
     */
    override fun reset() {
        val current = state
        smartInjectionField.isSelected = current.useSmartBeanInjection
        strategyField.selectedItem = current.injectStrategy
        completionField.isSelected = current.smartCompletionAvailability != SmartCompletionAvailability.DISABLE
        // With completion off, the choice shown under it is the default one.
        existingOnlyField.isSelected = current.smartCompletionAvailability == SmartCompletionAvailability.ENABLE_EXISTING
        // Selects the other radio, so exactly one of the two is always on.
        existingAndNewField.isSelected = !existingOnlyField.isSelected
        updateAvailabilityFields()
    }

    override fun getDisplayName(): String = DISPLAY_NAME

    override fun getId(): String = ID

    companion object {
        val ID: String = "com.intellij.jpb.beanInjection"
        /**
         * Resolved from the bundle once, when the companion object is initialised.
         */
        val DISPLAY_NAME: String = JpaBuddyBundle.message("DisplayName.beanInjection")

        /**
         * The names of the bean injectors (BeanInjector.NAME of each), as the state stores them.
         */
        private val INJECT_STRATEGIES = listOf("via constructor", "via field", "via setter method", "via bean method")
    }
}
