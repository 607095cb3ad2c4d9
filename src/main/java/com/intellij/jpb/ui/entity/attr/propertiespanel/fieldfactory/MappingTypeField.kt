/*
 * Shows the association mapping choices as radio buttons with a grey hint label under them that
 * describes the selected mapping in words. The hint is rebuilt from the target entity, the
 * attribute name, the mapped-by name and the cardinality models. It is refreshed when the type,
 * name or mapped-by model changes and when a radio button becomes selected. Radio events are
 * ignored until construction has finished, so the first hint comes from the explicit call in init.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.component.EnumGroupField
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpb.ui.entity.attr.getHintKey
import com.intellij.jpb.util.gapToBoundSize
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBPanel
import com.intellij.ui.components.JBRadioButton
import java.awt.event.ItemEvent
import javax.swing.ButtonGroup
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout

class MappingTypeField(valueModel: FormValueModel,
                                                   private val typeValueModel: FormValueModel,
                                                   private val nameValueModel: FormValueModel,
                                                   private val mappedByValueModel: FormValueModel,
                                                   private val cardinalityValueModel: FormValueModel,
                                                   private val entity: Entity)
  : EnumGroupField<AssociationType>(AssociationType::class.java, valueModel,
                                    MigLayout(LC().insets("0px").apply { gridGapY = gapToBoundSize(1, false) })) {

  private val hintLabel: JBLabel = JBLabel().apply { foreground = JBColor.GRAY }

  // Stays false until the end of init, so item events raised while the buttons are being set up do
  // not rebuild the hint.
  private var initCompleted = false

  init {
    add(hintLabel)

    updateHint()

    // The cardinality model has no listener here, so a new cardinality shows in the hint only at
    // the next refresh from one of these models or a radio change.
    typeValueModel.addModelValueChangeListener { updateHint() }
    nameValueModel.addModelValueChangeListener {  updateHint() }
    mappedByValueModel.addModelValueChangeListener { updateHint() }

    initCompleted = true
  }

  fun updateHint() {
    // A null or non-Cardinality value leaves the hint text unchanged.
    cardinalityValueModel.value as? EntityAttribute.Cardinality ?: return
    var cardinality = cardinalityValueModel.value as EntityAttribute.Cardinality
    val mappingType = selectedValue as? AssociationType
    val mappingTypeEntity: Entity? = typeValueModel.value as? Entity
    val mappingTypeClass = mappingTypeEntity?.className ?: ""
    val entityClass = entity.className
    val entityAttributeName: String = nameValueModel.value as? String ?: ""
    var entityMappedByAttributeName: String? = null
    // For the two mapped-by mappings the current attribute is the mapped-by side: its own name
    // fills the mapped-by slot and the cardinality is inverted to describe the relation from the
    // other entity.
    if (listOf(AssociationType.JoinColumnMappedBy, AssociationType.JoinTableMappedBy).contains(mappingType)) {
      entityMappedByAttributeName = entityAttributeName
      cardinality = cardinality.inverse
    }
    else {
      entityMappedByAttributeName = mappedByValueModel.value as? String ?: ""
    }
    // Arguments are positional in the message: owner class, attribute name, cardinality, mapped-by
    // name, target class, then the owner class decapitalized. With no selected mapping the key is
    // empty, and a null message becomes an empty hint.
    hintLabel.text = JpaModelBundle.message(mappingType?.let { it.getHintKey() } ?: "",
                                            entityClass,
                                            entityAttributeName,
                                            cardinality.presentableName,
                                            entityMappedByAttributeName,
                                            mappingTypeClass,
                                            StringUtil.decapitalize(entityClass)) ?: ""
  }

  override fun addButton(button: JBRadioButton, group: ButtonGroup, panel: JBPanel<EnumGroupField<AssociationType>>) {
    super.addButton(button, group, panel)
    button.addItemListener { evt ->
      if (evt.stateChange == ItemEvent.SELECTED) {
        if (initCompleted) {
          updateHint()
        }
      }
    }
  }

}
