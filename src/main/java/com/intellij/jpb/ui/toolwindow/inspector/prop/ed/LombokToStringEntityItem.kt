/*
 * Maps three Lombok toString states of an entity onto one option row in the inspector. The row is
 * derived from the toString, data and only-explicitly-included flags. Choosing a value sets the
 * two flags on the EntityModel. setValue_ then rewrites the toString include marker on attribute
 * PSI through EntityWriter, so lazily fetched attributes end up excluded.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.Nls

internal open class LombokToStringEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<LombokToStringEntityItem.ToStringType>(project, model), OptionsTableItem<LombokToStringEntityItem.ToStringType> {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.toString")

  /**
   * The explicit-only case is checked first because it also has toString on. For example,
   * toString=false with data=true reads as ALL. toString=true with onlyExplicitlyIncluded=true
   * reads as ONLY_EXPLICITLY_INCLUDED.
   */
  override fun getValue_(): ToStringType =
    if (getEntity().isLombokToString() && getEntity().isLombokOnlyExplicitlyIncluded()) {
      ToStringType.ONLY_EXPLICITLY_INCLUDED
    } else if (getEntity().isLombokToString() || getEntity().isLombokData()) {
      ToStringType.ALL
    }
    else {
      ToStringType.NONE
    }

  override fun setValue_(value: ToStringType?) {
    // The superclass handles the entity-level write first, and the attribute pass follows.
    super.setValue_(value)

    val entityWriter = EntityWriter.getInstance(model.getPsiElement())
    getEntity().attributes
      .filter {
        // With ONLY_EXPLICITLY_INCLUDED every attribute is revisited. For ALL, NONE or null only
        // LAZY attributes are, so eager attributes keep their current marker.
        value == ToStringType.ONLY_EXPLICITLY_INCLUDED || it.getFetchType() == EntityAttribute.FetchType.LAZY
      }
      .filterIsInstance<EntityAttributePsi>()
      .forEach {
        val attrModel = it.model
        // A LAZY attribute gets include=false and any other fetch type gets true. Each changed
        // attribute is then committed to its own member's PSI.
        attrModel.setLombokToStringInclude(it.fetchType != EntityAttribute.FetchType.LAZY)
        entityWriter.commitAttributeToPsi(getEntity(), attrModel, it.member)
      }
  }

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: ToStringType?) {
    // ALL sets toString=true and onlyExplicitlyIncluded=false. ONLY_EXPLICITLY_INCLUDED sets both
    // true. NONE or null sets both false.
    entityModel.setLombokToString(value == ToStringType.ALL || value == ToStringType.ONLY_EXPLICITLY_INCLUDED)
    entityModel.setLombokOnlyExplicitlyIncluded(value == ToStringType.ONLY_EXPLICITLY_INCLUDED)
  }

  override fun getOptions(): LinkedHashSet<ToStringType> {
    // A linked set keeps this order for the option list.
    return linkedSetOf(ToStringType.NONE, ToStringType.ALL, ToStringType.ONLY_EXPLICITLY_INCLUDED)
  }

  override fun calculatePresentationText(value: ToStringType?): @Nls String? {
    return when (value) {
      ToStringType.NONE -> JpaBuddyBundle.message("ToStringType.NONE")
      ToStringType.ALL -> JpaBuddyBundle.message("ToStringType.ALL")
      ToStringType.ONLY_EXPLICITLY_INCLUDED -> JpaBuddyBundle.message("ToStringType.ONLY_EXPLICITLY_INCLUDED")
      else -> ""
    }
  }

  /**
   * The order of constants matches the order returned by getOptions.
   */
  enum class ToStringType {
    NONE,
    ALL,
    ONLY_EXPLICITLY_INCLUDED
  }
}
