/*
 * Edits an attribute's overrides, which are name and column pairs, in a two-column table with a
 * toolbar for adding and removing rows. The table rows are copies of the overrides held in the
 * form value model. Each table model change writes fresh copies back to that value model as a
 * LinkedHashSet, and warns when an override column is already used by the entity or its embedded
 * attributes. Name cells are edited with a combo box limited to names not taken by other rows. The
 * add group offers a blank row or a regenerated full set, and setValue reloads rows when another
 * attribute is shown.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.model.AttributeOverride
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.component.ComboBoxEditor
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.TableUtil
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBTextField
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBUI
import java.util.function.BiConsumer
import java.util.function.Function
import javax.swing.JPanel
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC

class AttributeOverridesField(
  private val valueModel: FormValueModel,
  val project: Project,
  entity: EntityModel,
  val panel: JpaAttributePropertiesPanel,
  val attributeItem: EntityAttributeBean,
  val field: JBTextField
): StudioMigPanel(LC().insets("0px").fill().hideMode(3).noGrid()) {
  /**
   * Rows are copies, so cell edits do not touch the value model's objects until the listener
   * writes them back. valueModel.value must be a LinkedHashSet of AttributeOverride, or this cast
   * fails.
   */
  val model = object: JpbAbstractTableModel<AttributeOverride>((valueModel.value as LinkedHashSet<AttributeOverride>).map { it.copy() }.toList()) {
    init {
      init()
    }

    override fun createColumnMetaInfo(): List<ColumnMetaInfo<AttributeOverride, *>> {

      // Column order matters: decoratedTable installs the combo editor on column 0 and
      // getUnusedValues reads names from column 0.
      return mutableListOf<ColumnMetaInfo<AttributeOverride, *>>().apply {
        this.add(
          EditableColumnMetaInfo<AttributeOverride, String>(
            JpaBuddyBundle.message("column.name.name"),
            Function<AttributeOverride, String> { it.getName() },
            BiConsumer<AttributeOverride, String> { ao, v -> ao.setName(v) },
            String::class.java
          )
        )
        this.add(
          EditableColumnMetaInfo<AttributeOverride, String>(
            JpaBuddyBundle.message("column.name.column"),
            Function<AttributeOverride, String> { it.getColumn() },
            BiConsumer<AttributeOverride, String> { ao, v -> ao.setColumn(v) },
            String::class.java
          )
        )

      }
    }

  }

  /**
   * Height is fixed at four rows, e.g. 4 × 32 scaled pixels, both minimum and preferred.
   */
  val table by lazy {
    JBTable(model).apply {
      rowHeight = JBUI.scale(32)
      withMinimumHeight(this.rowHeight * 4)
      withPreferredHeight(this.rowHeight * 4)
    }
  }

  val decoratedTable by lazy<JPanel> {
    // The editor passes the edited row index, so each row gets its own list of choices.
    table.columnModel.getColumn(0).cellEditor = ComboBoxEditor { getUnusedValues(it) }
    val decorator = ToolbarDecorator.createDecorator(table)
    decorator.addExtraAction(AddActionsGroup(model, table, panel, attributeItem.item, field, project))
    // Any open editor is dropped before the row is removed, so it cannot write into a shifted row.
    // Selection then stays at the same index, or moves up when the last row went. For example,
    // with rows 0 to 2 and row 2 removed, size becomes 2 and row 1 is selected.
    decorator.setRemoveAction {
      val selectedRow = table.selectedRow
      table.removeEditor()
      table.clearSelection()
      model.removeRow(selectedRow)
      if (model.data.isNotEmpty()) {
        if (model.data.size > selectedRow) {
          TableUtil.selectRows(table, intArrayOf(selectedRow))
        } else {
          TableUtil.selectRows(table, intArrayOf(selectedRow - 1))
        }
      }
    }
    // Fresh AttributeOverride objects are built here, so the value model never shares instances
    // with table rows.
    model.addTableModelListener {
      valueModel.value = model.data.map { AttributeOverride(it.name, it.column) }.toCollection(LinkedHashSet())
      // The entity is cast to Entity here, so the field only works for entities that are Entity
      // instances.
      val columns = EntityDesignHelper.getInstance(project)
        .fetchEmbeddedAttributes(entity as Entity)
        .values
        .map { it.attribute.column }

      val allAttributes = entity.allAttributes
      // Embedded-attribute columns and the entity's own non-null columns are checked together. A
      // separate warning appears for each clashing row, and again after every later change while
      // the clash remains.
      val list = columns + allAttributes.mapNotNull { it.column }
      for (data in model.data) {
        if (list.contains(data.column)) {
          HNotificationManager.getInstance(project)
            .showNotification(
              JpaModelBundle.message("AttributePropertiesPanel.warning.caption"),
              JpaModelBundle.message("AttributeOverridesValidator.errorMessage", data.column, entity.fqn),
              NotificationType.WARNING,
              true
            )
        }
      }
    }
    decorator.setToolbarPosition(ActionToolbarPosition.TOP)
    // The built panel is the lazy value, so the decorator and listener are set up once.
    decorator.createPanel()
  }

  init {
    // Runs after the property initializers. Reading decoratedTable here builds the table and
    // registers the listener.
    initMainPanel()
  }

  fun validateAll(): MutableList<ValidationInfo> {
    val result = mutableListOf<ValidationInfo>()

    // Only blank columns are reported; blank names pass. An empty table yields no errors.
    if (model.data.any { it.column.isBlank() }) {
      result.add(ValidationInfo(JpaBuddyBundle.message("dialog.message.validation.attributeOverridesHaveEmptyValues")))
    }

    return result
  }


  fun setValue(attribute: EntityAttribute) {
    table.clearSelection()
    // Rows are replaced only when the type is null or an embeddable entity. For any other type the
    // previous rows stay, with only the selection cleared.
    if (attribute.type == null || (attribute.type is Entity && (attribute.type as Entity).isEmbeddable())) {
      val attrOverrides = attribute.attributeOverrides.mapNotNull { it.copy() }.toMutableList()
      model.data = attrOverrides
    }
  }

  /**
   * Shown as a popup from the toolbar's extra add action. Its children are rebuilt each time the
   * popup opens.
   */
  class AddActionsGroup(
    val model: JpbAbstractTableModel<AttributeOverride>,
    val table: JBTable,
    val panel: JpaAttributePropertiesPanel,
    val attribute: EntityAttribute,
    val field: JBTextField,
    val project: Project,
  ): ActionGroup() {

    init {
      with(templatePresentation) {
        icon = AllIcons.General.Add
        text = JpaBuddyBundle.message("action.add.text")
      }
      isPopup = true
    }

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
      fun checkAllAdded(): Boolean {
        // Example: an embeddable with 3 attributes and 3 rows hides Add. A non-Entity type gives
        // null, so Add is always shown.
        val size = (attribute.type as? Entity)?.allAttributes?.size
        return size != null && model.rowCount == size
      }

      val group = mutableListOf<AnAction>()
      val isAllAdded = checkAllAdded()
      if (!isAllAdded) {
        group.add(AddNewAction(model, table))
      }
      // Add all is offered in every state, since it replaces all rows.
      group.add(AddAllAction(model, table, panel, attribute, field, project))
      return group.toTypedArray()
    }


    private class AddNewAction(val model: JpbAbstractTableModel<AttributeOverride>, val table: JBTable)
      : AnAction({ "Add" }, AllIcons.General.Add) {
      override fun actionPerformed(e: AnActionEvent) {
        val selectedRow = table.selectedRow
        val cellEditor = table.cellEditor
        // Commits a pending cell edit before rows shift.
        cellEditor?.stopCellEditing()

        // A new blank row goes right after the selected row, or at the end if nothing is selected,
        // and is then selected.
        if (selectedRow >= 0) {
          model.addRow(selectedRow + 1, AttributeOverride(String(), String()))
          TableUtil.selectRows(table, intArrayOf(selectedRow + 1))
        } else {
          model.addRow(AttributeOverride(String(), String()))
          TableUtil.selectRows(table, intArrayOf(model.data.size - 1))
        }
      }
    }

    private class AddAllAction(val model: JpbAbstractTableModel<AttributeOverride>,
                               val table: JBTable,
                               val panel: JpaAttributePropertiesPanel,
                               val attribute: EntityAttribute,
                               val field: JBTextField,
                               val project: Project) : AnAction({ "Add all" }, AllIcons.General.Add) {
      override fun actionPerformed(e: AnActionEvent) {
        table.requestFocus()
        table.cellEditor?.stopCellEditing()
        // The model and the attribute's overrides are cleared first. If the name is empty, both
        // are left empty after the warning.
        model.data = mutableListOf()
        attribute.attributeOverrides.clear()
        (attribute as EntityAttributeModel).name = field.text
        if (field.text.isEmpty()) {
          HNotificationManager.getInstance(project).showNotification(
            JpaModelBundle.message("AttributePropertiesPanel.warning.caption"),
            JpaModelBundle.message("AttributeOverridesValidator.emptyName.errorMessage"),
            NotificationType.WARNING,
            true
          )
          return
        }
        val attributeOverrides = (attribute as EntityAttributeModel).attributeOverrides
        // The map's keys become names and its values become columns. Rows are then copied from the
        // attribute, so the table does not share its instances.
        val map = panel.generateAttributeOverrides(attribute)
        attributeOverrides.addAll(map.map { AttributeOverride(it.key, it.value) })
        val attrOverrides = attribute.attributeOverrides.mapNotNull { it.copy() }.toMutableList()
        model.data = attrOverrides
      }

    }
  }


  /**
   * Returns every attribute name of the edited attribute's type, minus names used by other rows.
   * The row's own value is put back so it stays selectable. Example: with street, city and zip,
   * and rows street and city, editing the city row offers city and zip. A non-Entity type gives an
   * empty set.
   */
  fun getUnusedValues(row: Int): Set<String> {
    val entity = attributeItem.type as? Entity
    val allAttributes = entity?.allAttributes?.map { it.name }?.toSet() ?: emptySet()
    val usedItems = model.data.map { it.name }.toMutableSet()

    val selectedValue = table.getValueAt(row, 0)
    if (selectedValue is String) {
      usedItems.remove(selectedValue)
    }
    return allAttributes - usedItems
  }

  private fun initMainPanel() {
    // Clears the panel and adds the decorated table across the full width, then lays the panel out
    // again and repaints it.
    removeAll()
    this.add(
      decoratedTable,
      CC().spanX().growX().pushX()
    )
    revalidate()
    repaint()
  }

}
