/*
 * Builds the project settings page for repository generation: a class-name suffix field and three
 * check-box groups for equality, verb and other query-condition forms, each followed by a label
 * listing example method names. loadFromState fills the widgets from the shared ProjectState,
 * where each group's choices are kept as a string of RepositoryConditionType ordinals that
 * getSetFromState parses. saveToState writes the field and the three groups back in that format.
 * Listeners installed by createComponent flag the page as modified and rebuild the matching
 * example label on every check-box click. validate blocks saving while any group has no box
 * selected.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.jpa.jpb.model.StateConfigurable
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.config.ProjectState.RepositoryConditionType
import com.intellij.jpa.jpb.model.ui.component.StudioForm
import com.intellij.jpa.jpb.model.util.NamingUtil
import com.intellij.jpb.msg.JpaBuddyBundle.message
import com.intellij.jpb.msg.JpaBuddyBundle.messageWithColon
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.UIUtil

import javax.swing.JComponent

class RepositoryConfigurable(val project: Project) : StateConfigurable<ProjectState>(), SearchableConfigurable {
    companion object {
        val ID = "com.intellij.repository"
        val DISPLAY_NAME: String = message("DisplayName.repository")

        // Parses a saved ", "-separated list of condition type ordinals
        fun getSetFromState(state: String) = state.split(", ").map { it.toInt() }.toSet()
    }

    private val repositoryNamePostfix = JBTextField()
    /**
     * Each panel builds its own check boxes, so SIMPLE and IS can appear in more than one panel
     * and still be toggled independently; a box's caption is mapped back to its type through
     * getByCaption.
     */
    private val equalityPanel = CheckBoxPanel(arrayOf(RepositoryConditionType.NONE, RepositoryConditionType.IS, RepositoryConditionType.EQUALS))
    private val verbPanel = CheckBoxPanel(arrayOf(RepositoryConditionType.SIMPLE, RepositoryConditionType.ING_POSTFIX, RepositoryConditionType.IS_ING))
    private val otherPanel = CheckBoxPanel(arrayOf(RepositoryConditionType.SIMPLE, RepositoryConditionType.IS))

    private var equalityConditionExamplesList = JBLabel()
    private val verbConditionExamplesList = JBLabel()
    private val otherConditionExamplesList = JBLabel()

    /**
     * The start of every example shown under its group; a condition type's prefix, the group's
     * additional word and, outside the other group, its postfix are appended to it.
     */
    private val defaultEqualityConditionsText = "findByFirstName"
    private val defaultVerbConditionsText = "findAllByDescription"
    private val defaultOtherConditionsText = "countByAge"
    private val verbConditionAdditionalWord = "Contain"
    private val otherConditionAdditionalWord = "Between"

    override fun createComponent(): JComponent {
        val panel = StudioForm()
        panel.addLabeledComponent(messageWithColon("default.repository.name.suffix"), repositoryNamePostfix)
        panel.addLabeledComponent(messageWithColon("repository.equality.condition.form"), equalityPanel)
        panel.addComponent(initConditionExamplesLabel(equalityConditionExamplesList))
        panel.addLabeledComponent(messageWithColon("repository.verb.conditions.form"), verbPanel)
        panel.addComponent(initConditionExamplesLabel(verbConditionExamplesList))
        panel.addLabeledComponent(messageWithColon("repository.other.conditions.form"), otherPanel)
        panel.addComponent(initConditionExamplesLabel(otherConditionExamplesList))
        initModifyListeners()
        return panel
    }

    /**
     * Only the first empty group in the order equality, verb, other is named in the error, so a
     * second empty group is reported only after the first is fixed.
     */
    override fun validate() {
        val groupName = when {
            equalityPanel.isGroupEmpty() -> message("repository.equality.condition.form")
            verbPanel.isGroupEmpty() -> message("repository.verb.conditions.form")
            otherPanel.isGroupEmpty() -> message("repository.other.conditions.form")
            else -> ""
        }
        if (groupName.isNotEmpty()) {
            throw ConfigurationException(message("repository.no.selected.item", groupName))
        }
    }

    override fun getDisplayName() = DISPLAY_NAME

    override fun getId() = ID

    override fun getState(): ProjectState {
        return JpaPluginProjectConfig.getInstance(project).state
    }

    /**
     * Fills the widgets from the saved state, then refreshes each example label through
     * selectBySavedList so the labels match the loaded selection.
     */
    override fun loadFromState(state: ProjectState) {
        repositoryNamePostfix.text = state.repositoryClassNamePostfix
        selectBySavedList(getSetFromState(state.repositoryEqualityConditionTypes), equalityPanel,
            defaultEqualityConditionsText, "", equalityConditionExamplesList)
        selectBySavedList(getSetFromState(state.repositoryVerbConditionTypes), verbPanel,
            defaultVerbConditionsText, verbConditionAdditionalWord, verbConditionExamplesList)
        selectBySavedList(getSetFromState(state.repositoryOtherConditionTypes), otherPanel,
            defaultOtherConditionsText, otherConditionAdditionalWord, otherConditionExamplesList)
    }

    /**
     * Selects a box exactly when its caption's type ordinal is in the saved set, so ordinals that
     * no box in this panel carries are ignored.
     */
    private fun selectBySavedList(selected: Set<Int>, checkBoxPanel: CheckBoxPanel,
                                  defaultText: String, additionalWord: String, exampleLabel: JBLabel) {
        checkBoxPanel.checkBoxGroup.forEach {
            it.isSelected = RepositoryConditionType.getByCaption(it.text).ordinal in selected
        }
        updateConditionExamples(defaultText, additionalWord, checkBoxPanel, exampleLabel)
    }

    /**
     * The strings written here are read back by getSetFromState, which splits on ", " and parses
     * each part as an integer, so both sides must keep the same format.
     */
    override fun saveToState(state: ProjectState) {
        state.repositoryClassNamePostfix = repositoryNamePostfix.text?.trim()
        state.repositoryEqualityConditionTypes = NamingUtil.removeBrackets(equalityPanel.getSelected().toString())
        state.repositoryVerbConditionTypes = NamingUtil.removeBrackets(verbPanel.getSelected().toString())
        state.repositoryOtherConditionTypes = NamingUtil.removeBrackets(otherPanel.getSelected().toString())
    }

    /**
     * Every box gets the modify listener before its example updater, so a click both flags unsaved
     * changes and refreshes only the label of the group it belongs to.
     */
    private fun initModifyListeners() {
        repositoryNamePostfix.document.addDocumentListener(documentListener)
        (equalityPanel.checkBoxGroup + verbPanel.checkBoxGroup + otherPanel.checkBoxGroup)
            .forEach { it.addActionListener(modifyListener) }
        equalityPanel.checkBoxGroup.forEach {
            it.addActionListener { updateConditionExamples(defaultEqualityConditionsText, "", equalityPanel, equalityConditionExamplesList) }
        }
        verbPanel.checkBoxGroup.forEach {
            it.addActionListener { updateConditionExamples(defaultVerbConditionsText, verbConditionAdditionalWord, verbPanel, verbConditionExamplesList) }
        }
        otherPanel.checkBoxGroup.forEach {
            it.addActionListener { updateConditionExamples(defaultOtherConditionsText, otherConditionAdditionalWord, otherPanel, otherConditionExamplesList) }
        }
    }

    /**
     * The example label is made unfocusable and given the context-help color, so it reads as a
     * hint rather than an input.
     */
    private fun initConditionExamplesLabel(exampleLabel: JBLabel): JBLabel {
        exampleLabel.isFocusable = false
        exampleLabel.foreground = UIUtil.getContextHelpForeground()
        return exampleLabel
    }

    /**
     * Rebuilds one group's example line; for example, a selected verb type appends its prefix,
     * then "Contain", then its postfix to "findAllByDescription".
     */
    private fun updateConditionExamples(defaultText: String, additionalWord: String,
                                        checkBoxPanel: CheckBoxPanel, exampleLabel: JBLabel) {
        val conditionExamples = mutableListOf<String>()
        // When nothing is selected the loop below never runs, so the warning text and the error
        // color stay in place until a box is checked again.
        if (checkBoxPanel.isGroupEmpty()) {
            exampleLabel.text = message("repository.no.selected.item.warning")
            exampleLabel.foreground = UIUtil.getErrorForeground()
        }
        checkBoxPanel.getSelectedCheckBoxes().forEach { it ->
            val repositoryConditionType = RepositoryConditionType.getByCaption(it.text)
            var resultExample = defaultText + repositoryConditionType.prefix + additionalWord
            // Tests membership in otherPanel rather than in the panel passed in, so the postfix is
            // dropped only for boxes of the other-conditions group.
            if (!otherPanel.checkBoxGroup.contains(it)) {
                resultExample += repositoryConditionType.postfix
            }
            conditionExamples.add(resultExample)
            // Resetting the text and color on each pass replaces any earlier warning as soon as at
            // least one box is selected.
            exampleLabel.text = conditionExamples.joinToString(", ")
            exampleLabel.foreground = UIUtil.getContextHelpForeground()
        }
        // Called after every update, including when the label shows the warning.
        exampleLabel.updateUI()
    }
}
