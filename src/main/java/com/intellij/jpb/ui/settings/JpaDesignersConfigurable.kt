/*
 * Settings page where the user picks a designer view mode, a JPA structure mode and per-designer
 * toggles, and which pushes the choice to the tool window. The platform calls createComponent to
 * build the form and wire listeners, then reset to fill it from the stored state and the current
 * tool window state. Choosing a view mode runs presets that rewrite the structure choice and table
 * rows. isModified compares the form with stored values, and apply writes them back and notifies
 * listeners on the application message bus.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpa.jpb.model.ui.component.EnumRadioButtonGroup
import com.intellij.jpb.config.JpbApplicationStateComponent
import com.intellij.jpb.config.ViewModeStateComponent
import com.intellij.jpb.config.ViewModeStateComponent.StructureMode
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowState
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.jpb.ui.toolwindow.state.ProJpaState
import com.intellij.jpb.ui.toolwindow.state.ProjectDesignerSwitcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import javax.swing.text.JTextComponent

class JpaDesignersConfigurable : Configurable, SearchableConfigurable {
    /**
     * Assigned only inside createComponent, so the selection listeners must not fire before the
     * panel is built.
     */
    private lateinit var stateCell: Cell<EnumRadioButtonGroup<ViewState>>
    /**
     * Shared per-application view mode state; reset reads it and apply writes the custom structure
     * mode and table rows into it.
     */
    val state = ViewModeStateComponent.getInstance().state
    private val stateField = EnumRadioButtonGroup(ViewState::class.java)
    private lateinit var structureCell: Cell<EnumRadioButtonGroup<StructureMode>>
    /**
     * Renders each structure mode as its localized caption; a null item renders as an empty
     * string.
     */
    private val structureField = object : EnumRadioButtonGroup<StructureMode>(StructureMode::class.java, false) {
        override fun renderItem(item: StructureMode?): String {
            return when (item) {
                StructureMode.Separate -> JpaBuddyBundle.message("structure.mode.separate")
                StructureMode.Unified -> JpaBuddyBundle.message("structure.mode.unified")
                StructureMode.Project -> JpaBuddyBundle.message("structure.mode.project")
                StructureMode.None -> JpaBuddyBundle.message("structure.mode.none")
                else -> ""
            }
        }
    }
    private val designerTable: DesignerTable = JpaDesignerTable()

    override fun createComponent(): JComponent {
        // The listeners are attached before the panel exists, but they only reach the lateinit
        // cells once a selection changes, which happens after the cells are assigned.
        stateField.setItemSelectedListener {
            updateViewStateUi(it)
        }
        structureField.setItemSelectedListener {
            updateStructureComment(it)
        }

        return panel {
            row(JpaBuddyBundle.messageWithColon("view.mode")) {
                stateCell = cell(stateField).comment(JpaBuddyBundle.message("text.comment"))
            }
            row(JpaBuddyBundle.messageWithColon("jpa.structure")) {
                structureCell = cell(structureField).comment(JpaBuddyBundle.message("text.comment"))
            }

            group(JpaBuddyBundle.message("designers")) {
                row {
                    cell(JBScrollPane(designerTable)).align(AlignX.FILL)
                }
            }
        }
    }

    /**
     * Swaps the hint under the structure radio group to match the selected mode, or clears it for
     * null; it only acts when the comment component is a text component.
     */
    private fun updateStructureComment(structureMode: StructureMode?) {
        val comment = structureCell.comment

        if (comment is JTextComponent) {
            comment.text =  when (structureMode) {
                StructureMode.Separate -> JpaBuddyBundle.message("structure.mode.separate.help")
                StructureMode.Unified -> JpaBuddyBundle.message("structure.mode.unified.help")
                StructureMode.Project -> JpaBuddyBundle.message("structure.mode.project.help")
                StructureMode.None -> JpaBuddyBundle.message("structure.mode.none.help")
                else -> ""
            }
        }
    }

    /**
     * Custom mode unlocks manual editing; the other two modes disable the structure field and the
     * table and apply fixed presets.
     */
    private fun updateViewStateUi(item: ViewState?) {
        val isCustomItem = item == ViewState.CUSTOM
        structureField.isEnabled = isCustomItem
        designerTable.isEnabled = isCustomItem

        val items = (designerTable.listTableModel.items) as List<DesignerStateModel>
        // For example, MINIMALISTIC selects the Project structure and leaves only the editor
        // toolbar on for every row, while EXTENSIVE selects Separate and turns all three flags on.
        if (item == ViewState.EXTENSIVE) {
            structureField.selectedValue = StructureMode.Separate
            items.forEach {
                it.isInspector = true
                it.isEditorToolbar = true
                it.isPalette = true
            }
        } else if (item == ViewState.MINIMALISTIC) {
            structureField.selectedValue = StructureMode.Project
            items.forEach {
                it.isInspector = false
                it.isEditorToolbar = true
                it.isPalette = false
            }
        }

        val comment = stateCell.comment
        if (comment is JTextComponent) {
            comment.text = when (item) {
                ViewState.EXTENSIVE -> JpaBuddyBundle.message("view.mode.extensive.help")
                ViewState.MINIMALISTIC -> JpaBuddyBundle.message("view.mode.minimalistic.help", KeymapUtil.getFirstKeyboardShortcutText("Generate"), KeymapUtil.getFirstKeyboardShortcutText("ShowIntentionActions"))
                ViewState.CUSTOM -> JpaBuddyBundle.message("view.mode.custom.help")
                else -> ""
            }
        }

        // Repaints the table so the rows rewritten above show their new flag values.
        designerTable.updateUI()
    }

    override fun isModified(): Boolean {
        // No selection counts as EXTENSIVE, the same default that apply uses.
        val selectedState = stateField.selectedValue ?: ViewState.EXTENSIVE
        if (selectedState.stateId != JpbApplicationStateComponent.getInstance().jpaToolWindowState) {
            return true
        }
        // Outside custom mode, the structure field and table follow the presets, so only the view
        // mode itself can differ.
        if (selectedState != ViewState.CUSTOM) {
            return false
        }
        return state.structureMode != structureField.selectedValue || designerTable.isModified(state)
    }

    /**
     * The order matters: the new state id is stored before any event is published, and custom
     * settings are saved before the structure switch is announced.
     */
    override fun apply() {
        val selectedState = stateField.selectedValue ?: ViewState.EXTENSIVE
        val prevState = JpaToolWindowStateManager.getInstance().currentState
        JpbApplicationStateComponent.getInstance().jpaToolWindowState = selectedState.stateId
        val messageBus = ApplicationManager.getApplication().messageBus

        // Only the custom state keeps its own structure mode; the others derive it from the tool window layout
        val prevStructureMode = if (prevState.id == "CustomJpaState") state.structureMode else getStructureModeByState(prevState)
        // Outside custom mode this is whatever value the presets or reset left in the field.
        val currentStructureMode = structureField.selectedValue

        if (selectedState == ViewState.CUSTOM) {
            designerTable.saveState(state)
            state.structureMode = currentStructureMode
        }
        // For example, going from custom with Unified to MINIMALISTIC with Project publishes
        // switchStructureMode(Unified, Project) and then switchState("ProJpaState").
        if (prevStructureMode != currentStructureMode) {
            messageBus.syncPublisher(ProjectDesignerSwitcher.TOPIC).switchStructureMode(prevStructureMode, currentStructureMode)
        }
        messageBus.syncPublisher(ProjectDesignerSwitcher.TOPIC).switchState(selectedState.stateId)
    }

    /**
     * Non-custom states have no stored structure mode, so it is inferred from whether the
     * structure uses a separate tool window.
     */
    private fun getStructureModeByState(state: JpaToolWindowState): StructureMode {
        return if (state.isStructureSeparateToolWindow()) StructureMode.Separate else StructureMode.Unified
    }

    /**
     * The table and structure field are loaded first. Setting the view mode last lets its listener
     * apply presets and lock the controls on top of the loaded values.
     */
    override fun reset() {
        designerTable.loadFromState(state)
        structureField.selectedValue = state.structureMode
        val viewState = JpaToolWindowStateManager.getInstance().currentState
        // ProJpaState maps to MINIMALISTIC and CustomJpaState to CUSTOM; every other state maps to
        // EXTENSIVE.
        stateField.selectedValue = if (viewState is ProJpaState) ViewState.MINIMALISTIC else
            if (viewState is CustomJpaState) ViewState.CUSTOM else ViewState.EXTENSIVE
    }

    /**
     * stateId is the value stored in the application state and compared in isModified; caption is
     * what the radio group shows through toString.
     */
    enum class ViewState(val caption: String, val stateId: String) {
        EXTENSIVE(JpaBuddyBundle.message("view.mode.extensive"), "com.intellij.jpa.jpb.model.ui.toolwindow.state.DefaultJpaState"),
        MINIMALISTIC(JpaBuddyBundle.message("view.mode.minimalistic"), "ProJpaState"),
        CUSTOM(JpaBuddyBundle.message("view.mode.custom"), "CustomJpaState");

        override fun toString(): String {
            return caption
        }
    }

    override fun getDisplayName() = DISPLAY_NAME

    override fun getId() = ID


    /**
     * ID is the key returned by getId for this searchable configurable.
     */
    companion object {
        val DISPLAY_NAME = JpaBuddyBundle.message("designer.settings")
        val ID = "com.intellij.jpb.viewMode"
    }
}
