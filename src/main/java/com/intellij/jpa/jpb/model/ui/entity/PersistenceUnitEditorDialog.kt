/*
 * A form that creates or edits a persistence unit. The packages and entities are shown one per
 * line and read back by lines(). doValidate rejects an empty name and a name another unit already
 * has. On OK, HDialogWrapper.doOKAction calls commit(), which hands both the old unit (null when
 * creating) and the new one to PersistenceUnitLoader to store.
 */
package com.intellij.jpa.jpb.model.ui.entity

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import javax.swing.JTextArea

/**
 * Creates a persistence unit, or edits the given one: its name, the packages scanned for its entities and the
 * entities it lists by qualified name (one a line). OK stores the unit in the project.
 */
class PersistenceUnitEditorDialog @JvmOverloads constructor(project: Project, private val unit: PersistenceUnit? = null) :
    HDialogWrapper(project) {
    // The default unit keeps its name.
    private val nameField = JBTextField(unit?.name.orEmpty()).apply { name = "name"; isEditable = unit?.name != PersistenceUnitLoader.DEFAULT_UNIT_NAME }
    /**
     * The list is joined with newlines so that lines() splits it back into the same entries.
     */
    private val packagesField = JTextArea(unit?.packages.orEmpty().joinToString("\n"), 4, 40).apply { name = "packages" }
    private val entitiesField = JTextArea(unit?.entities.orEmpty().joinToString("\n"), 4, 40).apply { name = "entities" }

    init {
        title = JpaModelBundle.message(if (unit == null) "persistenceUnit.create.title" else "persistenceUnit.edit.title")
        init()
    }

    override fun createCenterPanel(): JComponent = FormBuilder.createFormBuilder()
        .addLabeledComponent(JpaModelBundle.message("persistenceUnit.name"), nameField)
        .addLabeledComponent(JpaModelBundle.message("persistenceUnit.packages"), packagesField, true)
        .addLabeledComponent(JpaModelBundle.message("persistenceUnit.entities"), entitiesField, true)
        .panel

    override fun doValidate(): ValidationInfo? {
        val name = nameField.text.trim()
        if (name.isEmpty()) return ValidationInfo(JpaModelBundle.message("persistenceUnit.name.empty"), nameField)
        // A new unit named like the default unit is taken, because unit?.name is null and so
        // differs from the name. Renaming an existing unit to a name another stored unit uses is
        // also taken, whereas the edited unit keeping its own name passes.
        val taken = name == PersistenceUnitLoader.DEFAULT_UNIT_NAME && unit?.name != name ||
            PersistenceUnitLoader.getInstance(project).persistenceUnits.any { it.name == name && it != unit }
        return if (taken) ValidationInfo(JpaModelBundle.message("persistenceUnit.name.taken", name), nameField) else null
    }

    override fun commit() {
        val edited = PersistenceUnit(nameField.text.trim(), lines(packagesField.text), lines(entitiesField.text))
        // The call receives the old unit so that an edit can replace it. When creating, it
        // receives null.
        PersistenceUnitLoader.getInstance(project).savePersistenceUnit(unit, edited)
    }

    /**
     * Commas also separate entries, and blanks and repeats are dropped. For example, "a.b,
     * c\n\na.b" becomes [a.b, c].
     */
    private fun lines(text: String): List<String> = text.split('\n', ',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}
