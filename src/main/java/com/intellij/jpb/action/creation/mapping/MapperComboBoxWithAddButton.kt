/*
 * Builds a combo box of MapStruct mappers with an add button beside it. The list starts with a
 * null entry, followed by every mapper that MapStructSearch finds in the project scope. The button
 * opens CreateMapperDialog, prefilled with the class name of the entity that the supplied provider
 * returns. On confirm, the list is rebuilt with the new mapper selected. The cell renderer shows
 * each entry's class and package, with newly created mappers drawn in green.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.JpbColor
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructSearch
import com.intellij.jpb.pojo.PojoBean
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.SimpleTextAttributes
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JList

class MapperComboBoxWithAddButton private constructor(
        mapperComboBox: MapperComboBox,
        actionListener: CreateMapStructInfoActionListener
) : ComponentWithBrowseButton<ComboBox<MapperInfo>>(mapperComboBox, actionListener) {

    var mapStructAdded: Boolean = false

    companion object {
        @JvmStatic
        fun create(project: Project,
                   directory: PsiDirectory,
                   entityProvider: () -> PojoBean?): MapperComboBoxWithAddButton {
            // The listener gets the same MapperComboBox instance that the wrapper shows, so the
            // add button refills the visible list; speed search is installed on that child combo.
            val mapperInfoComboBox = MapperComboBox(project)
            val comboWithAddButton = MapperComboBoxWithAddButton(
                    mapperInfoComboBox,
                    CreateMapStructInfoActionListener(project, directory, mapperInfoComboBox, entityProvider)
            )
            ComboboxSpeedSearch.installOn(comboWithAddButton.childComponent)
            comboWithAddButton.setButtonIcon(AllIcons.General.Add)
            return comboWithAddButton
        }
    }

    class CreateMapStructInfoActionListener(
            private val project: Project,
            private val directory: PsiDirectory,
            private val mapperInfoComboBox: MapperComboBox,
            private val entityProvider: () -> PojoBean?
    ) : ActionListener {

        override fun actionPerformed(e: ActionEvent?) {
            val bean = entityProvider()
            val entityName = bean?.className
            val createMapperDialog = CreateMapperDialog(
                    project,
                    directory,
                    JpaModelBundle.message("mapStruct.createMapStructClassCaption"),
                    entityName,
                    mapstructAdded = true
            )
            val newMapperInfo: MapperInfo? = createMapperDialog.showAndGetResult()
            // A cancelled dialog gives null and leaves the list as it was.
            newMapperInfo ?: return
            with(mapperInfoComboBox) {
                // The list is cleared and rebuilt in this order so the null entry stays first and
                // the new mapper second, ahead of the found mappers; fillComboBox only appends, so
                // without the clear the existing mappers would appear twice.
                removeAllItems()
                addItem(null)
                addItem(newMapperInfo)
                selectedItem = newMapperInfo
                fillComboBox()
            }
        }
    }

    class MapperComboBox(private val project: Project) : ComboBox<MapperInfo>() {

        init {
            // The null entry comes first so the combo can show no mapper at all, which the last
            // step of init makes the starting selection.
            addItem(null)
            fillComboBox()
            renderer = MapperFieldRender()
            selectedItem = null
        }

        /**
         * Swing sizes the combo from this prototype instead of measuring every item, so the width
         * does not depend on the found mappers' names.
         */
        override fun getPrototypeDisplayValue(): MapperInfo {
            return object: MapperInfo {
                override val className: String = ""
                override val packageName: String = ""
            }
        }

        inner class MapperFieldRender : ColoredListCellRenderer<MapperInfo>() {

            private val justCreatedMapperColor = JpbColor.GREEN

            override fun customizeCellRenderer(
                    list: JList<out MapperInfo>,
                    value: MapperInfo?,
                    index: Int,
                    selected: Boolean,
                    hasFocus: Boolean
            ) {
                // The null entry is drawn as an empty cell with no icon.
                value ?: return
                // MapperMethodInfo is checked first and shows as Class#method; ExistingMapperInfo
                // shows the plain class name and NewMapperInfo the class name in green; any other
                // MapperInfo shows only its package.
                when (value) {
                    is MapperMethodInfo -> append("${value.className}#${value.psiMethod.name}")
                    is ExistingMapperInfo -> append(value.className)
                    is NewMapperInfo -> append(value.className, SimpleTextAttributes(0, justCreatedMapperColor))
                }
                append(" ")
                append(value.packageName, SimpleTextAttributes.GRAY_ATTRIBUTES)
                icon = AllIcons.Graph.NodeSelectionMode
            }
        }

        /**
         * Appends one ExistingMapperInfo per mapper found in project sources and never removes
         * items, so callers clear the list first or call this once.
         */
        fun fillComboBox() {
            val mapperSearch = MapStructSearch.getInstance(project)
            val searchScope = GlobalSearchScope.projectScope(project)
            mapperSearch.findMapStructMappers(searchScope)
                    .forEach { addItem(ExistingMapperInfo(it)) }
        }

    }

}
