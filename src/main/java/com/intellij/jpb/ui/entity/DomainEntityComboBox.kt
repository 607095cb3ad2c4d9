/*
 * Fills a combo box of PojoBean entries grouped by concrete bean class: the JPA entity group comes
 * first, then the other groups, and each group is sorted unless the caller opts out. Caption
 * separators appear only when there are two or more groups. The renderer shows the class name, the
 * package in gray and an icon for each bean kind, and it highlights base entities. Speed search
 * matches on class name, and selection works through PojoEntryModel wrappers.
 */
package com.intellij.jpb.ui.entity

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle.message
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.pojo.BlazePersistenceEntityViewPojoBean
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.jpb.pojo.MongoPojoBean
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.ui.ComboBoxWithSeparators
import com.intellij.jpb.ui.EntryModel
import com.intellij.openapi.project.Project
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.FileColorManager
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JList

class DomainEntityComboBox(val project: Project) : ComboBoxWithSeparators<PojoBean>() {
  private var isAvailableNull: Boolean = false

  init {
    renderer = EntityFieldRender(project)
    // A key selection manager that always returns -1 turns off jump-to-item by typing, so lookup
    // by keyboard goes only through the speed search installed below.
    keySelectionManager = KeySelectionManager { _, _ -> -1 }
    ComboboxSpeedSearch.installSpeedSearch(this) { model ->
      model?.item?.className
    }
  }

  fun setItems(entities: Collection<PojoBean>, toSort: Boolean = true) {
    removeAllItems()
    // The map is keyed by the runtime class of each bean, and the groups keep the order in which
    // their classes first appear in entities.
    val destination = entities.groupBy { it::class }
    val processedEntities = destination.mapValues { (_, value) ->
      if (toSort) {
        // Boolean keys sort false before true, so non-base beans come before base ones, then
        // mapped superclasses before other beans, then by class name.
        value.sortedWith(compareBy(
          { it.isBaseEntity },
          { !it.isMappedSuperclass },
          { it.className }
        ))
      } else value
    }.toMutableMap()

    if (isAvailableNull) {
      addItem(PojoEntryModel(null))
    }

    // For example, a list with only JPA entities gives one group and no separator, while JPA plus
    // Mongo beans gives two captioned sections.
    var isSeparatorNeeded = processedEntities.size > 1

    if (isSeparatorNeeded && processedEntities.containsKey(EntityPojoBean::class)) { addItem(Separator(DomainEntityType.JPA.caption)) }
    processedEntities[EntityPojoBean::class]?.let { addItems(it) }
    // The JPA group was already added above, so it is removed here to keep the loop from adding it
    // a second time.
    processedEntities.remove(EntityPojoBean::class)
    processedEntities.forEach { (beanClass, pojoBeans) ->
      if (isSeparatorNeeded) {
        // Mongo and Blaze view groups get their own captions, and any other bean class falls under
        // a shared "other" caption.
        val caption = when (beanClass) {
          MongoPojoBean::class -> DomainEntityType.MONGODB.caption
          BlazePersistenceEntityViewPojoBean::class -> message("blaze.persistence.entity.view")
          else -> message("other")
        }
        addItem(Separator(caption))
      }
      addItems(pojoBeans)
    }
    // After a refill no entry is preselected.
    setSelectedItem(null)
  }

  private fun addItems(entities: Collection<PojoBean>) {
    entities.forEach {
      addItem(PojoEntryModel(it))
    }
  }

  fun selectPojoBean(pojoBean: PojoBean) {
    // If the bean is already selected, the selection is cleared first, so the next call goes from
    // null to the new wrapper instead of repeating the current item.
    if (getSelectedItemTyped<EntryModel<PojoBean>>()?.item == pojoBean) {
      setSelectedItem(null)
    }
    setSelectedItem(PojoEntryModel(pojoBean))
  }

  fun getSelectedPojoBean(): PojoBean? {
    val item = getItem() as EntryModel<PojoBean>?
    return item?.item
  }

  private inner class EntityFieldRender(val project: Project) : MyListCellRenderer() {
    private val colorManager = FileColorManager.getInstance(project)

    override fun customizeCellRenderer(list: JList<out EntryModel<PojoBean>?>,
                                       value: EntryModel<PojoBean>?,
                                       index: Int,
                                       selected: Boolean,
                                       hasFocus: Boolean) {
      value?.item?.let { item ->
        append(item.className)
        append(" ${item.packageName}", SimpleTextAttributes.GRAY_ATTRIBUTES)
        when (item) {
          is EntityPojoBean -> icon = JpaUiUtil.getIconForEntity(item.entity)
          is MongoPojoBean -> icon = AllIcons.Providers.MongoDB
          is BlazePersistenceEntityViewPojoBean -> icon = JpbIcons.Jpa.BlazePersistenceEntityView
        }
        // Base entities get a yellow background only in unselected rows, so the selection
        // highlight stays visible.
        if (!selected && item.isBaseEntity) {
          background = colorManager.getColor("Yellow")
        }
      }
    }
  }
}
