/*
 * A settings table lists the entity, changelog, repository and SQL designers as rows and lets the
 * user toggle the inspector, palette and editor toolbar for each. loadFromState turns a
 * ViewModeState into row models. The checkbox columns write edits straight into those rows.
 * isModified and saveState then look the rows up by their display name to compare against the
 * state or write back to it. Call loadFromState first: with no rows, saveState writes null for
 * every designer and isModified reports a change.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpb.config.ViewModeStateComponent.DesignerState
import com.intellij.jpb.config.ViewModeStateComponent.ViewModeState
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.ListTableModel

abstract class DesignerTable : TableView<DesignerStateModel>() {

    init {
        // Only the last column absorbs width changes, so the name column keeps its size.
        autoResizeMode = AUTO_RESIZE_LAST_COLUMN
        preferredScrollableViewportSize = JBUI.size(200, -1)
        visibleRowCount = 7
        rowHeight = JBUI.scale(32)
    }

    /**
     * Columns run name, inspector, palette, toolbar. Nothing here installs the model on the table,
     * yet loadFromState and getDesigners go through the table's listTableModel.
     */
    fun createTableModel(): ListTableModel<DesignerStateModel> {
        return ListTableModel<DesignerStateModel>(
            NameColumnInfo(),
            object : CheckBoxColumnInfo(JpaBuddyBundle.message("inspector.tool.window")) {
                // The SQL designer has no inspector, so its cell stays empty and read-only
                override fun valueOf(item: DesignerStateModel?) = if (item?.name == SQL_ITEM) null else item?.isInspector

                override fun setValue(item: DesignerStateModel?, value: Boolean?) {
                    // A null value from the editor is stored as false.
                    item?.isInspector = value ?: false
                }

                // Overrides the always-editable default of CheckBoxColumnInfo for the SQL row
                // only.
                override fun isCellEditable(item: DesignerStateModel?) = item?.name != SQL_ITEM
            },
            object : CheckBoxColumnInfo(JpaBuddyBundle.message("palette.tool.window")) {
                override fun valueOf(item: DesignerStateModel?) = item?.isPalette

                override fun setValue(item: DesignerStateModel?, value: Boolean?) {
                    item?.isPalette = value ?: false
                }
            },
            object : CheckBoxColumnInfo(JpaBuddyBundle.message("editor.toolbar")) {
                override fun valueOf(item: DesignerStateModel?) = item?.isEditorToolbar

                override fun setValue(item: DesignerStateModel?, value: Boolean?) {
                    item?.isEditorToolbar = value ?: false
                }
            }
        )
    }

    /**
     * A null designer entry in the state becomes a fresh DesignerState, so all four rows always
     * exist. An override that adds rows must also override saveState and isModified, which handle
     * only these four names.
     */
    protected open fun createListDesigners(state: ViewModeState): List<DesignerStateModel> = mutableListOf(
        DesignerStateModel(ENTITY_ITEM, state.entityDesigner ?: DesignerState()),
        DesignerStateModel(LIQUIBASE_ITEM, state.liquibaseDesigner ?: DesignerState()),
        DesignerStateModel(REPOSITORY_ITEM, state.repositoryDesigner ?: DesignerState()),
        DesignerStateModel(SQL_ITEM, state.sqlDesigner ?: DesignerState())
    )

    open fun saveState(state: ViewModeState) {
        val designers = getDesigners()
        // If no row carries the name, null is written for that designer.
        state.entityDesigner = designers[ENTITY_ITEM]?.toDesignerState()
        state.liquibaseDesigner = designers[LIQUIBASE_ITEM]?.toDesignerState()
        state.repositoryDesigner = designers[REPOSITORY_ITEM]?.toDesignerState()
        state.sqlDesigner = designers[SQL_ITEM]?.toDesignerState()
    }

    fun loadFromState(state: ViewModeState) {
        listTableModel.items = createListDesigners(state)
    }

    open fun isModified(state: ViewModeState): Boolean {
        val designers = getDesigners()
        // A null stored entry is compared as a default DesignerState. An untouched row built from
        // that default therefore counts as unmodified.
        return !equalsDesigner(state.entityDesigner ?: DesignerState(), designers[ENTITY_ITEM])
                || !equalsDesigner(state.liquibaseDesigner ?: DesignerState(), designers[LIQUIBASE_ITEM])
                || !equalsDesigner(state.repositoryDesigner ?: DesignerState(), designers[REPOSITORY_ITEM])
                || !equalsDesigner(state.sqlDesigner ?: DesignerState(), designers[SQL_ITEM])
    }

    protected fun getDesigners(): Map<String, DesignerStateModel> {
        // associateBy keeps the last row when two rows share a name, so duplicate display names
        // lose a row.
        return listTableModel.items.associateBy({ it.name }, { it })
    }

    protected fun equalsDesigner(designer1: DesignerState?, designer2: DesignerState?): Boolean {
        // Identity covers the case where both are null. If only one is null, the result is false;
        // otherwise the three flags are compared.
        return designer1 === designer2
                || designer1 != null && designer2 != null
                && designer1.isInspector == designer2.isInspector
                && designer1.isPalette == designer2.isPalette
                && designer1.isEditorToolbar == designer2.isEditorToolbar
    }

    class NameColumnInfo : ColumnInfo<DesignerStateModel, String>(JpaBuddyBundle.message("column.name.name")) {
        override fun valueOf(item: DesignerStateModel?) = item?.name

        override fun isCellEditable(item: DesignerStateModel?) = false
    }

    abstract class CheckBoxColumnInfo(@NlsContexts.ColumnName name: String) : ColumnInfo<DesignerStateModel, Boolean>(name) {

        override fun isCellEditable(item: DesignerStateModel?) = true

        /**
         * The table picks the cell renderer and editor from this column class.
         */
        override fun getColumnClass(): Class<*> = Boolean::class.javaPrimitiveType!!
    }

    companion object {
        /**
         * These localized names are read once and serve as row keys in every lookup.
         */
        val ENTITY_ITEM = JpaBuddyBundle.message("designers.entity")
        val LIQUIBASE_ITEM = JpaBuddyBundle.message("designers.changelog")
        val REPOSITORY_ITEM = JpaBuddyBundle.message("designers.repository")
        val SQL_ITEM = JpaBuddyBundle.message("designers.sql")
    }
}
