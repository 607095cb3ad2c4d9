package com.intellij.jpa.jpb.model.ui

import javax.swing.JComboBox

/**
 * The combo box's selected item, cast to the type the caller expects (null when nothing is selected).
 */
@Suppress("UNCHECKED_CAST")
fun <T> JComboBox<*>.getSelectedItemTyped(): T? = selectedItem as T?

/**
 * The selected item of a combo box whose item type is known.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("getSelectedItemOfComboBox")
fun <T> com.intellij.openapi.ui.ComboBox<T>.getSelectedItemTyped(): T? = selectedItem as T?

/**
 * The selected item of [comboBox], as the combo box's item type.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("getSelectedItemTypedOf")
fun <T> getSelectedItemTyped(comboBox: JComboBox<T>): T? = comboBox.selectedItem as T?

/**
 * Selects [item] in the combo box (null clears the selection).
 */
fun <T> JComboBox<T>.setSelectedItemTyped(item: T?) {
  selectedItem = item
}

/**
 * The selected item as the combo box's own item type.
 */
@Suppress("UNCHECKED_CAST")
var <T> JComboBox<T>.selectedItemTyped: T?
  @JvmName("selectedItemTypedProperty") get() = selectedItem as T?
  @JvmName("setSelectedItemTypedProperty") set(value) {
    selectedItem = value
  }
