/*
 * Dialog for defining an index or, when constraint is true, a unique constraint on an entity. The
 * user picks columns from the table's attributes and a name, and commit stores the result in
 * index. The name is regenerated from the selected columns and the unique flag until the user
 * types into the name field. Validation rejects a name the model already uses for the same kind,
 * and it rejects an empty column selection.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBList
import com.intellij.util.ui.FormBuilder
import java.awt.Dimension
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class CreateIndexDialog(
  project: Project, val entity: Entity, var index: Index? = null,
  val constraint: Boolean = false
) : HDialogWrapper(project) {
  val entityModel: EntityModel = entity.model
  private val entityDesignHelper: EntityDesignHelper = EntityDesignHelper.getInstance(project)
  internal val nameTextBox: JTextField = JTextField()
  private val uniqueCheckBox = JCheckBox()
  /**
   * Set once the user edits the name while the field has focus. After that, column changes no
   * longer overwrite the name.
   */
  private var nameChanged = false

  private lateinit var attributesSelectionPanel: AttributesSelectionPanel

  init {
    title = JpaBuddyBundle.message("dialog.title.create.choice.constraint.index", if (constraint) 0 else 1)
    // init() builds the panels through createCenterPanel, which assigns the lateinit
    // attributesSelectionPanel. The steps below need that panel, so they must follow this call.
    init()
    // Toggling unique regenerates the name unconditionally, even after a manual edit.
    uniqueCheckBox.addActionListener { initName() }
    initNameField()
    attributesSelectionPanel.addSelectedAttributesChangedListener {
      if (!nameChanged) {
        initName()
      }
    }
  }

  private fun initNameField() {
    initName()
    nameTextBox.document.addDocumentListener(object : DocumentListener {
      override fun changedUpdate(e: DocumentEvent) {
        // Only edits made while the field has focus count as manual. Text set by initName from
        // other controls leaves nameChanged false.
        if (nameTextBox.isFocusOwner) nameChanged = true
      }

      override fun insertUpdate(e: DocumentEvent) {
        if (nameTextBox.isFocusOwner) nameChanged = true
      }

      override fun removeUpdate(e: DocumentEvent) {
        if (nameTextBox.isFocusOwner) nameChanged = true
      }
    })
  }

  private fun initName() {
    val columns = attributesSelectionPanel.selectedAttributesModel.items
    nameTextBox.text = if (constraint)
      entityDesignHelper.generateConstraintName(entity, columns)
    else entityDesignHelper.generateIndexName(entity, columns, uniqueCheckBox.isSelected)
  }

  override fun createCenterPanel(): JComponent? {
    // Overrides saveSelection with a no-op.
    attributesSelectionPanel = object : AttributesSelectionPanel() {
      override fun saveSelection(listToSave: JBList<String>?) {
      }
    }
    attributesSelectionPanel.minimumSize = Dimension(400, 320)
    attributesSelectionPanel.preferredSize = Dimension(400, 320)
    val availableAttributesModel = attributesSelectionPanel.availableAttributesModel
    val ddlGeneratorManager = JpabGeneratorManager.getInstance(project)
    // The table-attribute lookup is wrapped by nonBlocking and awaited with executeSynchronously,
    // so panel creation waits for the list.
    val tableAttributes = nonBlocking {
        ddlGeneratorManager.getTableAttributes(entity, null)
    }.executeSynchronously() as List<EntityAttribute?>
    availableAttributesModel.add(tableAttributes
                                   .mapNotNull { obj -> obj!!.getDdlManipulationColumn() })
    val builder = (FormBuilder.createFormBuilder()
      .addLabeledComponent(JpaBuddyBundle.messageWithColon("CreateIndexDialog.label.name"), nameTextBox))
    // The unique checkbox is added only for indexes. Constraint names are generated without it.
    if (!constraint) {
      builder.addLabeledComponent(JpaBuddyBundle.messageWithColon("CreateIndexDialog.label.unique"), uniqueCheckBox)
    }
    return builder.addComponent(attributesSelectionPanel).getPanel()
  }

  override fun doValidateAll(): List<ValidationInfo> {
    val result = mutableListOf<ValidationInfo>()
    val name = if (constraint) "Constraint" else "Index"
    // Exact-name check against indexes in index mode, or uniqueConstraints in constraint mode. For
    // example, reusing an existing index name in index mode attaches an error to the name field.
    val exists = if (!constraint) entityModel.indexes.any { it.name == nameTextBox.text }
    else entityModel.uniqueConstraints.any { it.name == nameTextBox.text }
    if (exists) result.add(ValidationInfo(JpaModelBundle.message("Validation.indexExists", name), nameTextBox))
    if (attributesSelectionPanel.selectedAttributesModel.items.isEmpty())  //noinspection DialogTitleCapitalization
      // This error names no component, so it is not tied to a field.
      result.add(ValidationInfo(JpaModelBundle.message("Validation.indexColumns", name)))
    return result
  }

  override fun commit() {
    val text = nameTextBox.text
    // Columns are copied into a LinkedHashSet, which keeps selection order and drops duplicates.
    // In constraint mode the hidden checkbox stays unselected, so unique is false.
    index = Index(text, LinkedHashSet(attributesSelectionPanel.selectedAttributesModel.items), uniqueCheckBox.isSelected, constraint)
  }
}
