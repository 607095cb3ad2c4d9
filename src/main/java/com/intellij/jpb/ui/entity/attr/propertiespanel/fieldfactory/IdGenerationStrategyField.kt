/*
 * Offers the id generation strategies as an enum group with a leading null choice shown as 'None',
 * and rebuilds the offered items whenever the datatype value model changes.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.component.EnumGroupField
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpb.util.gapToBoundSize
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout

class IdGenerationStrategyField(
    valueModel: FormValueModel,
    private val datatypeValueModel: FormValueModel,
    private val useUuidGenerationStrategy: Boolean
) : EnumGroupField<EntityAttribute.GeneratedStrategy>(EntityAttribute.GeneratedStrategy::class.java, valueModel, MigLayout(LC().insets("0px").apply { setGridGapY(gapToBoundSize(1, false)) })) {

    init {
        setNullValue("None")

        // Called once here so the items match the starting datatype before any change event.
        updateHint()

        datatypeValueModel.addModelValueChangeListener {
            updateHint()
        }
    }

    private fun updateHint() {
        val items = EntityAttribute.GeneratedStrategy.values()

        val datatype = (datatypeValueModel.value as? Datatypes.BasicDatatype)

        // Non-UUID datatypes, including null or non-basic ones, get every strategy but TABLE and
        // UUID; a UUID datatype drops TABLE, SEQUENCE and IDENTITY, and keeps UUID only when
        // useUuidGenerationStrategy is set.
        if(datatype != Datatypes.BasicDatatype.UUID) {
            setItems(listOf(null) + items.filter{ it != EntityAttribute.GeneratedStrategy.TABLE && it != EntityAttribute.GeneratedStrategy.UUID})
        } else {
            setItems(listOf(null) + items.filter{ it != EntityAttribute.GeneratedStrategy.TABLE && it != EntityAttribute.GeneratedStrategy.SEQUENCE && it != EntityAttribute.GeneratedStrategy.IDENTITY && (useUuidGenerationStrategy || it != EntityAttribute.GeneratedStrategy.UUID)}, true)
        }
    }

}
