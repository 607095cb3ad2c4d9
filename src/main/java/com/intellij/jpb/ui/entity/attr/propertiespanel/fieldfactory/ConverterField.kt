/*
 * Wraps a combo box of converter and custom type models, grouped as JPA converters or Hibernate
 * custom types, and writes the selected model into the form's value model on every item event. At
 * build time the model's current value is added and selected, so it shows before setItems supplies
 * the full list. setItems keeps the old selection when it is still present, otherwise it picks an
 * auto-applying JPA converter.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.entity.SGroupCombo
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.util.Function
import net.miginfocom.layout.CC

class ConverterField(private val valueModel: FormValueModel) : StudioMigPanel() {

    private val comboBox: SGroupCombo<CustomTypeModel> = object : SGroupCombo<CustomTypeModel>(Function {
        return@Function when (it) {
            is JpaConverterModel -> "JPA Converters"
            is HibernateCustomTypeModel -> "Hibernate custom types"
            else -> "other"
        }
    }) {
        override fun getCellText(value: CustomTypeModel?, index: Int): String {
            return value?.typeClass?.name ?: ""
        }
    }

    init {
        initMainPanel()
    }

    fun setValue(fqn: String) {
        // Matches by fully qualified class name, while cells show only the simple name.
        comboBox.selectItemByQuery { it?.typeClass?.qualifiedName == fqn }
    }

    fun setItems(items: List<CustomTypeModel>) {
        val oldValue = comboBox.selectedObject

        comboBox.setItems(items)

        if (oldValue == null || !items.contains(oldValue)) {
            comboBox.selectItemByQuery { it is JpaConverterModel && it.autoApply }
        }
    }

    private fun initMainPanel() {
        removeAll()

        add(comboBox, CC().spanX().growX().pushX())

        comboBox.addItemListener {
            valueModel.value = comboBox.selectedObject
        }

        (valueModel.value as CustomTypeModel?)?.let {
            comboBox.addElement(it)
            comboBox.selectItem(it)
        }

        revalidate()
        repaint()
    }

}
