/*
 * Inspector row that edits an attribute's fetch mode. It offers choices that depend on the
 * attribute's cardinality and writes the chosen mode, or null, to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute.FetchMode
import com.intellij.jpa.jpb.model.model.EntityAttribute.FetchMode.JOIN
import com.intellij.jpa.jpb.model.model.EntityAttribute.FetchMode.SELECT
import com.intellij.jpa.jpb.model.model.EntityAttribute.FetchMode.SUBSELECT
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project
import java.util.LinkedHashSet

class FetchModeAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<FetchMode?>(
  project, attribute), OptionsTableItem<FetchMode?> {
  override fun getName() = JpaModelBundle.message("AttributePropertiesPanel.fetchMode")
  override fun doGetValue() = attribute.fetchMode

  override fun getOptions(): LinkedHashSet<FetchMode?> {
    val result = LinkedHashSet<FetchMode?>()
    // With no cardinality the empty set is returned, so no choice is offered at all.
    val cardinality = attribute.cardinality ?: return result

    result.run{
      // null comes first as the unset choice. A to-many attribute gets null, SUBSELECT, SELECT,
      // JOIN; any other gets null, SELECT, JOIN.
      add(null)
      if (cardinality.isMany) {
        add(SUBSELECT)
      }
      add(SELECT)
      add(JOIN)
    }

    return result
  }

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: FetchMode?) {
    attributeModel.fetchMode = value
  }
}
