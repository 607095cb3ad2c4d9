/*
 * Lists detected data stores for single selection, with the first one preselected. The OK button
 * is relabelled to create a connection and stays enabled only while an item is selected. Callers
 * read the choice through getSelectedDataStore once the dialog closes.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.ui.component.DataSourceCellRender
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.ui.CollectionListModel
import com.intellij.ui.components.JBList
import java.awt.Dimension
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.ListSelectionModel

class DetectDataSourceDialog(project: Project, dataStores: List<CustomDataStore>) : HDialogWrapper(project) {

    private val model = CollectionListModel(dataStores);

    private val list = JBList(model);

    init {
        myOKAction.putValue(Action.NAME, JpaBuddyBundle.message("create.db.connection"))
        title = JpaBuddyBundle.message("detected.data.sources");
        // Called last so the renamed OK action and the title are already set when DialogWrapper
        // builds the content through createCenterPanel.
        init()
    }


    override fun createCenterPanel(): JComponent {

        list.addListSelectionListener {
            val selectedIndices = list.selectedIndices;
            myOKAction.isEnabled = selectedIndices.isNotEmpty()
        }


        list.selectionMode = ListSelectionModel.SINGLE_SELECTION
        list.cellRenderer = DataSourceCellRender()
        list.preferredSize = Dimension(500, 100)

        // Set after the listener is attached, so this preselection also enables OK; on an empty
        // model, nothing gets selected.
        list.selectedIndex = 0
        return list;
    }

    fun getSelectedDataStore(): CustomDataStore? {
        // Null when nothing is selected.
        return list.selectedValuesList.firstOrNull()
    }
}
