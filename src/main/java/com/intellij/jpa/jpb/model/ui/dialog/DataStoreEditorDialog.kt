/*
 * A form for one DB connection, prefilled from the given store, or left empty when there is none.
 * While the name or URL is blank, doValidate blocks OK. After the dialog closes with OK, the
 * caller reads getDataStore(), which builds a fresh CustomDataStore from the trimmed fields.
 */
package com.intellij.jpa.jpb.model.ui.dialog

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import java.util.UUID
import javax.swing.JComboBox
import javax.swing.JComponent

/**
 * Asks for a DB connection: its name, database, JDBC URL and driver class; filled from the given connection,
 * whose id the result keeps (a new connection gets a new id).
 */
class DataStoreEditorDialog(project: Project, private val store: CustomDataStore?, private val editing: Boolean) : HDialogWrapper(project) {
  private val nameField = JBTextField(store?.name.orEmpty()).apply { name = "name" }
  private val typeField = JComboBox(DbType.getUniqueMainTypes().toTypedArray()).apply {
    name = "type"
    // The type is selected only when a store is given. Otherwise the combo keeps its default, the
    // first of the unique main types.
    store?.let { selectedItem = it.dbProperties.type }
  }
  private val urlField = JBTextField(store?.dbProperties?.url.orEmpty()).apply { name = "url" }
  private val driverField = JBTextField(store?.dbProperties?.driver.orEmpty()).apply { name = "driver" }

  init {
    title = JpaModelBundle.message(if (editing) "dataStore.edit.title" else "dataStore.create.title")
    // This call has to come after the field initializers, because DialogWrapper.init() builds the
    // panel from them through createCenterPanel.
    init()
  }

  override fun createCenterPanel(): JComponent = FormBuilder.createFormBuilder()
    .addLabeledComponent(JpaModelBundle.message("dataStore.name"), nameField)
    .addLabeledComponent(JpaModelBundle.message("dataStore.type"), typeField)
    .addLabeledComponent(JpaModelBundle.message("dataStore.url"), urlField)
    .addLabeledComponent(JpaModelBundle.message("driver.class"), driverField)
    .panel

  override fun doValidate(): ValidationInfo? = when {
    // The checks run in order, so a blank name is reported before a blank URL.
    nameField.text.isBlank() -> ValidationInfo(JpaModelBundle.message("dataStore.name.empty"), nameField)
    urlField.text.isBlank() -> ValidationInfo(JpaModelBundle.message("dataStore.url.empty"), urlField)
    else -> null
  }

  /** The connection entered; the database follows the URL when it names one, else the chosen one. */
  fun getDataStore(): CustomDataStore {
    val url = urlField.text.trim()
    // The type is derived from the URL when possible. Only a null result falls back to the combo's
    // selection.
    val type = DataSourceLoader.dbTypeOf(url, null) ?: typeField.selectedItem as DbType
    // An existing store given with editing set to false still gets a new random id, so the result
    // is a copy rather than an edit.
    val id = if (editing && store != null) store.id else UUID.randomUUID().toString()
    return CustomDataStore(id, nameField.text.trim(), DbProperties(type, url, driverField.text.trim()))
  }
}
