/*
 * Sets up a designer table with the model from createTableModel and single-row selection.
 */
package com.intellij.jpb.ui.settings

import javax.swing.ListSelectionModel

class JpaDesignerTable : DesignerTable() {

    init {
        setModelAndUpdateColumns(createTableModel())
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    }

}
