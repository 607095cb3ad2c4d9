/*
 * A modal dialog for picking table columns, with an available list and a selected list. Init fills
 * the selected list from a comma-separated string. It fills the available list from the entity's
 * table columns, or from the given join or collection columns when no entity is passed. Anything
 * already selected is left out of the available list. selectedColumns reads the selected list
 * back.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.entity.AttributesSelectionPanel
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.ui.components.JBList
import java.awt.Dimension
import javax.swing.JComponent

class ChooseTableColumnsEditor(
    project: Project,
    val entityClass: PsiClass?,
    private val columnNamesValue: String,
    private val joinOrCollectionColumns: List<String>,
    private val isValidateEmptyColumns: Boolean = false
) : HDialogWrapper(project) {

    private lateinit var attributesSelectionPanel: AttributesSelectionPanel

    init {
        title = JpaBuddyBundle.message("select.columns")
        init()
    }

    override fun init() {
        attributesSelectionPanel = object : AttributesSelectionPanel() {
            override fun saveSelection(listToSave: JBList<String>?) {
            }
        }.apply {
            preferredSize = Dimension(400, 320)
        }
        val uncheckedColumnsModel = attributesSelectionPanel.availableAttributesModel
        val checkedColumnModel = attributesSelectionPanel.selectedAttributesModel
        // Blank pieces are dropped, so "a, b,," gives [a, b] and an empty string selects nothing.
        val columnNames = columnNamesValue.split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
        checkedColumnModel.add(columnNames)
        val ddlGeneratorManager = JpabGeneratorManager.getInstance(project)
        val uncheckedColumns = if (entityClass != null) {
            val availableColumns =
                nonBlocking {
                    ddlGeneratorManager.getTableAttributes(
                        EntityPsi.getInstance(entityClass),
                        null
                    )
                }.executeSynchronously().mapNotNull { it.ddlManipulationColumn }
            availableColumns
        } else {
            joinOrCollectionColumns
        }.filter { col -> columnNames.none { n -> n.equals(col, true) } }
        uncheckedColumnsModel.add(uncheckedColumns)
        // This call comes last because createCenterPanel returns the lateinit panel, and reading
        // that panel before it is assigned would throw.
        super.init()
    }

    override fun createCenterPanel(): JComponent? {
        return attributesSelectionPanel
    }

    override fun doValidate(): ValidationInfo? {
        if (isValidateEmptyColumns) {
            if (attributesSelectionPanel.selectedAttributesModel.isEmpty())
                return ValidationInfo(JpaBuddyBundle.message("JpaColumnNamesEditor.validation.columnMustNotBeEmpty"))
        }
        return super.doValidate()
    }

    val selectedColumns: List<String>
        get() = attributesSelectionPanel.selectedAttributesModel.items
}
