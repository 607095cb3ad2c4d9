/*
 * A Swing panel that offers one cardinality per radio button and shows a hint for the selected one
 * below them. The sorted map from cardinality to button is the source of every button: init fills
 * it, and addCardinality and removeCardinality change it through changeCardinalities, which
 * rebuilds the group and layout via initCardinalitiesFields. Selecting a button writes that
 * cardinality to valueModel and refreshes the hint. The hint also refreshes when the type or
 * mandatory models change.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpb.util.gapToBoundSize
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBRadioButton
import java.awt.event.ItemEvent.SELECTED
import java.util.Comparator
import java.util.TreeMap
import javax.swing.ButtonGroup
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC

class CardinalityField(private val valueModel: FormValueModel,
                       private val entity: Entity,
                       private val typeValue: FormValueModel,
                       private val mandatoryValue: FormValueModel,
                       vararg cardinality: Cardinality) :
  StudioMigPanel(constraints = LC().insets("0px").apply { gridGapY = gapToBoundSize(1, false) }) {

  private val fieldsPanel = StudioMigPanel()
  private val buttons = mutableListOf<JBRadioButton>()
  private val hintLabel = JBLabel().apply { foreground = JBColor.GRAY }
  // The TreeMap keeps buttons in Cardinality's natural order, whatever order they are passed or
  // added in.
  private val map: MutableMap<Cardinality, JBRadioButton> = TreeMap(Comparator.naturalOrder())

  var selectedCardinality: Cardinality
    get() = map.entries.first { it.value.isSelected }.key
    set(value) {
      val button = map[value]
      if (button != null) {
        // Selecting the button fires its item listener, which updates the hint and valueModel, and
        // the ButtonGroup deselects the previous button.
        button.isSelected = true
      }
      else {
        throw IllegalStateException("Cardinality '${value.label}' is not available for this attribute")
      }
    }

  override fun setEnabled(enabled: Boolean) {
    fieldsPanel.isEnabled = enabled
    buttons.forEach { it.isEnabled = enabled }
  }

  init {
    // Each lambda returns a Pair, so nothing is dropped; if a cardinality is passed twice, the
    // later button replaces the earlier one.
    map.putAll(cardinality.mapNotNull {
      val button = JBRadioButton(it.label)
      button.addItemListener { item ->
        if (item.stateChange == SELECTED) {
          updateHint(it)
          valueModel.value = it
        }
      }
      // The listener is already attached, so preselecting the model's current value also runs
      // updateHint and writes the same value back into valueModel.
      button.isSelected = it == valueModel.value
      Pair(it, button)
    })
    // If no button matched the model value, this selects the first one, and its listener pushes
    // that cardinality into valueModel.
    initCardinalitiesFields()

    add(fieldsPanel, CC().wrap())
    add(hintLabel, CC().spanX().growX().pushX())

    typeValue.addModelValueChangeListener {
      updateHint()
    }
    mandatoryValue.addModelValueChangeListener {
      updateHint(mandatory = it.newValue as Boolean)
    }
  }

  private fun initCardinalitiesFields() {
    // Clearing the children and the button list lets the method rerun after the map changes, so
    // removed cardinalities' buttons drop out of the layout.
    fieldsPanel.removeAll()

    buttons.clear()

    val group = ButtonGroup()
    var hasSelected = false
    map.values.forEach {
      group.add(it)
      buttons.add(it)
      fieldsPanel.add(it)
      if (it.isSelected) {
        hasSelected = true
      }
    }
    // Keeps a selection whenever the map is non-empty; for example, after the selected cardinality
    // is removed, the first remaining button becomes selected and is written to valueModel.
    if (!hasSelected) {
      map.values.firstOrNull()?.isSelected = true
    }
    fieldsPanel.revalidate()
    fieldsPanel.repaint()
  }

  private fun updateHint(currentCardinality: Cardinality = selectedCardinality,
                         mandatory: Boolean = mandatoryValue.booleanValue()) {
    // The target class name is null when typeValue does not hold an Entity.
    hintLabel.text = currentCardinality.getHint(entity.className, (typeValue.value as? Entity)?.className, mandatory)
  }

  // Applies action to each cardinality that passes filter and rebuilds the panel once, and only if
  // at least one passed; removing two cardinalities that are both absent changes nothing.
  private inline fun changeCardinalities(filter: (Cardinality) -> Boolean, action: (Cardinality) -> Unit, vararg cardinalities: Cardinality) {
    var needRefresh = false
    for (it in cardinalities) {
      if (filter(it)) {
        action(it)
        needRefresh = true
      }
    }
    if (needRefresh) {
      initCardinalitiesFields()
    }
  }

  fun addCardinality(vararg cardinalities: Cardinality) {
    // Only cardinalities not yet in the map get a button, wired like the ones made in init, but
    // none is preselected.
    changeCardinalities({ it !in map }, {
      val button = JBRadioButton(it.label)
      button.addItemListener { item ->
        if (item.stateChange == SELECTED) {
          updateHint(it)
          valueModel.value = it
        }
      }
      map[it] = button
    }, *cardinalities)
  }

  fun removeCardinality(vararg cardinalities: Cardinality) {
    changeCardinalities({ it in map }, { map.remove(it) }, *cardinalities)
  }

  fun containsCardinality(cardinality: Cardinality): Boolean = cardinality in map
}
