/*
 * Resizes an open attribute dialog whenever one of the listed attribute properties changes.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.ui.entity.AttributePropertyChangedListener

class ToResizeDialogListener(val dialog: HDialogWrapper) : AttributePropertyChangedListener {
  private val propertiesToResizeDialog = listOf(
    "sequenceType",
    "type",
    "cardinality",
    "generatedStrategy",
    "associationType",
    "generateEqualsAndHashCode",
    "collectionType",
    "enumType"
  )

  override fun onAttributePropertyChanged(propertyId: String?) {
    // Changes to unlisted property ids, or to a null id, and any changes while the dialog is
    // hidden, trigger no resize.
    if (dialog.isShowing && propertyId in propertiesToResizeDialog){
      dialog.updateSizeDialog()
    }
  }
}
