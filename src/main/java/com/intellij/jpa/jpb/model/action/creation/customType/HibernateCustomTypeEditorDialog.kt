/*
 * Collects the name and types for a new converter or custom type class in a modal dialog. The
 * field defaults are set before the dialog is built. The panel shows them in a two-column grid,
 * with the auto-apply box only in converter mode. Validation keeps OK disabled until the name is a
 * Java identifier not already used in the directory and both type fields are non-blank. The
 * accepted values come back as creation info.
 */
package com.intellij.jpa.jpb.model.action.creation.customType

import com.intellij.jpa.jpb.model.action.creation.AbstractCustomTypeCreationInfo
import com.intellij.jpa.jpb.model.action.creation.converter.JpaConverterCreationInfo
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiDirectory
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * Asks for a new custom type class: its name, the Java type of the entity attribute and the type of the database
 * column, and for a JPA converter whether it applies automatically. [entityTypeFqn] and [dbTypeFqn] preset the
 * types.
 */
class HibernateCustomTypeEditorDialog(
  project: Project,
  private val directory: PsiDirectory,
  entityTypeFqn: String?,
  dbTypeFqn: String?,
  private val jpaConverter: Boolean,
  private val typesReadOnly: Boolean,
) : DialogWrapper(project, true) {

  /**
   * The default name depends on the mode, so the user can usually just rename it.
   */
  private val classNameField = JTextField(if (jpaConverter) "AttributeConverter" else "UserType", 30)
  private val entityTypeField = JTextField(entityTypeFqn ?: "java.lang.String", 30)
  private val dbTypeField = JTextField(dbTypeFqn ?: "java.lang.String", 30)
  private val autoApplyBox = JCheckBox("Auto apply", false)

  init {
    title = if (jpaConverter) "New JPA Converter" else "New Hibernate Custom Type"
    entityTypeField.isEditable = !typesReadOnly
    dbTypeField.isEditable = !typesReadOnly
    // DialogWrapper.init() builds the panel through createCenterPanel, so the fields and settings
    // above must already be in place.
    init()
  }

  override fun createCenterPanel(): JComponent {
    val panel = JPanel(GridBagLayout())
    val rows = mutableListOf<Pair<String, JComponent>>(
      "Class name:" to classNameField,
      "Entity attribute type:" to entityTypeField,
      "Database column type:" to dbTypeField,
    )
    // Labels get weight 0 and fields weight 1, so any extra width goes to the fields.
    rows.forEachIndexed { row, (label, field) ->
      panel.add(JLabel(label), constraints(0, row, 0.0))
      panel.add(field, constraints(1, row, 1.0))
    }
    // The box sits on row 3, below the three fields, in the value column.
    if (jpaConverter) panel.add(autoApplyBox, constraints(1, rows.size, 1.0))
    return panel
  }

  private fun constraints(x: Int, y: Int, weight: Double) = GridBagConstraints().apply {
    gridx = x
    gridy = y
    weightx = weight
    fill = GridBagConstraints.HORIZONTAL
    anchor = GridBagConstraints.WEST
    insets = Insets(2, 2, 2, 2)
  }

  override fun doValidate(): ValidationInfo? {
    val name = classNameField.text.trim()
    // The name is trimmed first; "2Type" fails on its first character and "My-Type" fails on the
    // '-'.
    if (name.isEmpty() || !Character.isJavaIdentifierStart(name[0]) || !name.all { Character.isJavaIdentifierPart(it) }) {
      return ValidationInfo("Enter a valid class name", classNameField)
    }
    // Both .java and .kt files count, so the name cannot clash with a class in either language.
    if (directory.findFile("$name.java") != null || directory.findFile("$name.kt") != null) {
      return ValidationInfo("A class with this name already exists", classNameField)
    }
    if (entityTypeField.text.isBlank()) return ValidationInfo("Enter the entity attribute type", entityTypeField)
    if (dbTypeField.text.isBlank()) return ValidationInfo("Enter the database column type", dbTypeField)
    return null
  }

  /** The class to create, or null when the dialog is cancelled. */
  fun showAndGetResult(): AbstractCustomTypeCreationInfo? {
    // When the box is not shown, it keeps its initial false, so auto-apply is off.
    if (!showAndGet()) return null
    return JpaConverterCreationInfo(
      classNameField.text.trim(), directory, entityTypeField.text.trim(), dbTypeField.text.trim(), autoApplyBox.isSelected
    )
  }
}
