package com.intellij.jpa.jpb.model.ui.component

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JList

/**
 * Shows a data store in a list: the database's icon, the store's name and, greyed, where the database is.
 */
class DataSourceCellRender : ColoredListCellRenderer<DataStore>() {
  override fun customizeCellRenderer(list: JList<out DataStore>, value: DataStore?, index: Int, selected: Boolean, hasFocus: Boolean) {
    value ?: return
    append(value.name)
    val store = value as? AbstractRdbmsStore ?: return
    icon = JpaUiUtil.getDbPropertiesIcon(store.dbProperties)
    store.locationString?.let { append(" $it", SimpleTextAttributes.GRAYED_ATTRIBUTES) }
  }
}
