package com.intellij.jpa.jpb.model.ui.propertyform

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.ui.EditorTextField
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.jgoodies.binding.value.ValueModel
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.text.JTextComponent

/**
 * Makes form fields bound to value models. Text fields hold the typed text back and write it to
 * the model when they lose the focus, when Enter is pressed, or when the form's trigger channel
 * commits; check boxes, combo boxes, editor fields and number fields write at once.
 */
object JFormHelper {

  @JvmStatic
  fun createTextField(valueModel: ValueModel, triggerChannel: ValueModel, triggerCommit: Runnable): JBTextField {
    val field = JBTextField()
    bindAndInit(field, valueModel, triggerCommit)
    triggerChannel.addValueChangeListener { evt -> if (evt.newValue == true) commitText(field, valueModel) }
    return field
  }

  /** Binds the component to the model (see [bind]) and shows the model's current value in it. */
  @JvmStatic
  fun bindAndInit(component: JComponent, valueModel: ValueModel, triggerCommit: Runnable) {
    when (component) {
      is JTextComponent -> component.text = toText(valueModel.value)
      is EditorTextField -> component.text = toText(valueModel.value)
      is JComboBox<*> -> component.selectedItem = valueModel.value
    }
    bind(component, valueModel, triggerCommit)
  }

  /**
   * Keeps the component and the model in step: a text component writes its text, an editor field
   * each change of its document, a combo box its selected item; a change of the model is shown.
   */
  @JvmStatic
  fun bind(component: JComponent, valueModel: ValueModel, triggerCommit: Runnable) {
    when (component) {
      is JTextComponent -> {
        valueModel.addValueChangeListener { evt ->
          val text = toText(evt.newValue)
          if (component.text != text) component.text = text
        }
        component.addFocusListener(object : FocusAdapter() {
          override fun focusLost(e: FocusEvent) = commitText(component, valueModel)
        })
        if (component is JTextField) {
          component.addActionListener {
            commitText(component, valueModel)
            triggerCommit.run()
          }
        }
      }
      is EditorTextField -> {
        valueModel.addValueChangeListener { evt ->
          val text = toText(evt.newValue)
          if (component.text != text) component.text = text
        }
        component.addDocumentListener(object : DocumentListener {
          override fun documentChanged(event: DocumentEvent) {
            if (toText(valueModel.value) != component.text) valueModel.value = component.text
          }
        })
      }
      is JComboBox<*> -> {
        valueModel.addValueChangeListener { evt -> if (component.selectedItem != evt.newValue) component.selectedItem = evt.newValue }
        component.addActionListener {
          if (component.selectedItem != valueModel.value) valueModel.value = component.selectedItem
          triggerCommit.run()
        }
      }
      else -> throw IllegalArgumentException("Cannot bind a ${component.javaClass.name}")
    }
  }

  private fun commitText(field: JTextComponent, valueModel: ValueModel) {
    if (toText(valueModel.value) != field.text) valueModel.value = field.text
  }

  private fun toText(value: Any?): String = value?.toString() ?: ""

  @JvmStatic
  fun createCheckBox(valueModel: ValueModel): JBCheckBox {
    val checkBox = JBCheckBox()
    checkBox.isSelected = valueModel.value == true
    valueModel.addValueChangeListener { evt ->
      val selected = evt.newValue == true
      if (checkBox.isSelected != selected) checkBox.isSelected = selected
    }
    checkBox.addItemListener { if (valueModel.value != checkBox.isSelected) valueModel.value = checkBox.isSelected }
    return checkBox
  }

  @JvmStatic
  fun <T> createComboBox(valueModel: ValueModel, items: List<T>, triggerChannel: ValueModel, triggerCommit: Runnable,
                         commitOnSelect: Boolean): FormComboBox<T> =
    createComboBox(valueModel, items, triggerChannel, triggerCommit, commitOnSelect, false)

  /** With [nullable] the list starts with a null entry, so the value can be unset. */
  @JvmStatic
  fun <T> createComboBox(valueModel: ValueModel, items: List<T>, triggerChannel: ValueModel, triggerCommit: Runnable,
                         commitOnSelect: Boolean, nullable: Boolean): FormComboBox<T> {
    val options = ArrayList<T>()
    @Suppress("UNCHECKED_CAST")
    if (nullable) options.add(null as T)
    options.addAll(items)
    val comboBox = FormComboBox(options, valueModel, triggerChannel, triggerCommit)
    if (commitOnSelect) comboBox.addActionListener { triggerCommit.run() }
    return comboBox
  }

  /** A text field for an Integer value; text that is not a number leaves the value null. */
  @JvmStatic
  fun createIntegerField(valueModel: ValueModel): JComponent {
    val field = JBTextField(toText(valueModel.value))
    valueModel.addValueChangeListener { evt ->
      val text = toText(evt.newValue)
      if (field.text != text) field.text = text
    }
    val commit = {
      val value = field.text.trim().toIntOrNull()
      if (value != valueModel.value) valueModel.value = value
    }
    field.addFocusListener(object : FocusAdapter() {
      override fun focusLost(e: FocusEvent) = commit()
    })
    field.addActionListener { commit() }
    return field
  }
}
