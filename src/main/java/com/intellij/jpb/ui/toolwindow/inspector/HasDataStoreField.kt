/*
 * Exposes the data store currently selected, or null when none is.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.core.model.DataStore

interface HasDataStoreField {
  val selectedDataSource : DataStore?
}
