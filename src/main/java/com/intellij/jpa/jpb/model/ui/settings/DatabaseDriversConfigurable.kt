/*
 * Settings page for application-wide JDBC driver settings, stored per database id. The form has
 * one class field and one version field for each main database type, plus a multi-line area for
 * extra drivers. loadFromState copies the stored maps into the fields, and saveToState copies the
 * fields back. Blank text removes a map entry rather than storing an empty string. Each field and
 * the area register documentListener on their documents.
 */
package com.intellij.jpa.jpb.model.ui.settings

import com.intellij.jpa.jpb.model.StateConfigurable
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea
import java.awt.GridLayout

/**
 * The JDBC drivers the plug-in uses for each database when the IDE's database tools are not there: the driver
 * class and version per database, and further driver files (one a line).
 */
class DatabaseDriversConfigurable : StateConfigurable<DatabaseDriversConfigurable.DriversState>(), SearchableConfigurable {

  /** The drivers by database id ([DbType.getId]). */
  class DriversState {
    /**
     * Keyed by DbType id; linked maps keep entries in insertion order.
     */
    var driverClasses: MutableMap<String, String> = linkedMapOf()
    var driverVersions: MutableMap<String, String> = linkedMapOf()
    var additionalDrivers: MutableList<String> = mutableListOf()
  }

  /** Where the drivers are kept, for the whole IDE. */
  @Service(Service.Level.APP)
  @State(name = "JpaDatabaseDrivers", storages = [Storage("jpaDatabaseDrivers.xml")])
  class Drivers : PersistentStateComponent<DriversState> {
    /**
     * loadState replaces this object, and getState hands out the same instance, so the page writes
     * into what gets persisted.
     */
    private var state = DriversState()
    override fun getState(): DriversState = state
    override fun loadState(state: DriversState) {
      this.state = state
    }
  }

  /**
   * The form's rows, in this order; both field maps are keyed by these types, so getValue finds
   * every type in the list.
   */
  private val types = DbType.getUniqueMainTypes()
  private val classFields = types.associateWith { JBTextField().apply { name = "class.${it.id}"; document.addDocumentListener(documentListener) } }
  private val versionFields = types.associateWith { JBTextField().apply { name = "version.${it.id}"; document.addDocumentListener(documentListener) } }
  private val additionalField = JTextArea(4, 40).apply { name = "additional"; document.addDocumentListener(documentListener) }

  /**
   * Returns the service's live state, so saveToState changes it in place.
   */
  override fun getState(): DriversState = service<Drivers>().state

  override fun saveToState(state: DriversState) {
    for (type in types) {
      store(state.driverClasses, type.id, classFields.getValue(type).text)
      store(state.driverVersions, type.id, versionFields.getValue(type).text)
    }
    // One driver per non-empty trimmed line: "  a.jar\n\n b.jar " is stored as [a.jar, b.jar].
    state.additionalDrivers = additionalField.text.lines().map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
  }

  override fun loadFromState(state: DriversState) {
    for (type in types) {
      classFields.getValue(type).text = state.driverClasses[type.id].orEmpty()
      versionFields.getValue(type).text = state.driverVersions[type.id].orEmpty()
    }
    // Newline-joined, the reverse of the split in saveToState.
    additionalField.text = state.additionalDrivers.joinToString("\n")
  }

  private fun store(values: MutableMap<String, String>, id: String, text: String) {
    // A blank field removes the id, so no empty entry is kept; " org.Driver " is stored as
    // "org.Driver".
    if (text.isBlank()) values.remove(id) else values[id] = text.trim()
  }

  override fun createComponent(): JComponent {
    // Zero rows means any number of rows in three columns; the first row is the header with an
    // empty corner cell.
    val table = JPanel(GridLayout(0, 3, 8, 4))
    table.add(JLabel())
    table.add(JLabel(JpaModelBundle.message("driver.class")))
    table.add(JLabel(JpaModelBundle.message("db.driver.version")))
    for (type in types) {
      table.add(JLabel(type.caption))
      table.add(classFields.getValue(type))
      table.add(versionFields.getValue(type))
    }
    return FormBuilder.createFormBuilder()
      .addComponent(table)
      .addLabeledComponent(JpaModelBundle.message("additional.db.drivers"), additionalField, true)
      .panel
  }

  override fun getDisplayName(): String = DISPLAY_NAME

  override fun getId(): String = ID

  companion object {
    /**
     * getId returns this constant, so other code can refer to the page by it.
     */
    val ID: String = "com.intellij.jpb.databaseDrivers"
    val DISPLAY_NAME: String = JpaModelBundle.message("database.drivers")
  }
}
