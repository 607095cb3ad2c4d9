/*
 * Wraps an auto-completing combo box offering a few preset number format patterns in a borderless
 * panel. Text reaches the value model in two ways: when an item is picked from the popup and when
 * the text field loses focus. The panel's text is loaded from the model once, during construction.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.SdAutoCompleteComboBoxWithActions
import com.intellij.openapi.project.Project
import com.intellij.ui.TextFieldWithAutoCompletion
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC

class NumberFormatField(private val valueModel: FormValueModel, project: Project) : StudioMigPanel(LC().insets("0px").fill().hideMode(3).noGrid()) {
  val field: SdAutoCompleteComboBoxWithActions = object : SdAutoCompleteComboBoxWithActions(
    project, JpaModelBundle.message("action.select.action.text")) {
    override fun popupItemChosenCallback(item: String?) {
      super.popupItemChosenCallback(item)
      // The chosen item is shown and stored right away instead of waiting for focus loss, so
      // picking from the popup alone updates the model.
      text = item
      valueModel.setValue(item)
    }
  }

  init {
    initMainPanel()
  }

  /**
   * Changes only the displayed text; the value model gets this text only on the next focus loss or
   * popup choice.
   */
  fun setValue(value: String) {
    field.text = value
  }

  private fun initMainPanel() {
    removeAll()
    val items = listOf("#,###,###,###.##", "###,###,###.00", "000000.000")
    field.setAutoCompletionItems(items)
    add(field, CC().spanX().growX().pushX())
    // The focus listener goes on the inner text field, because that is the component that holds
    // keyboard focus while typing.
    val autoCompletionField = field.field as TextFieldWithAutoCompletion<String>
    autoCompletionField.addFocusListener(object : FocusAdapter() {
      override fun focusLost(e: FocusEvent?) {
        valueModel.setValue(field.text)
      }
    })
    // A null or non-String model value shows as an empty field.
    val text = valueModel.value
    field.text = text as? String ?: ""
    border = null
    revalidate()
    repaint()
  }
}
