/*
 * Edits an attribute's relationship cardinality. Choosing a value prepares a copy of the model
 * with the new cardinality and the changes it implies. That copy opens in the attribute edit
 * dialog on the selected text editor, and only a confirmed dialog copies the result back into the
 * passed model. Which cardinalities are offered depends on whether a composite key is involved.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.entity.EntityAttributeEditDialog
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project

class CardinalityAttributeItem(
  project: Project?,
  attribute: EntityAttributePsi?,
) : AttributeItem<Cardinality>(project, attribute), OptionsTableItem<Cardinality> {

  override fun getName(): String {
    return JpaModelBundle.message("AttributePropertiesPanel.cardinality")
  }

  override fun doGetValue(): Cardinality? {
    return attribute.cardinality
  }

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Cardinality?) {
    // Working on a copy keeps attributeModel untouched when the dialog is cancelled or never
    // shown.
    val entityAttribute = (EntityAttributeModel().copyFrom(attributeModel) as EntityAttributeModel)
    entityAttribute.cardinality = value
    // A missing column name is generated from the new cardinality, and from the owner flag as it
    // was before the one-to-many change below.
    if (entityAttribute.column == null) {
      entityAttribute.column = EntityDesignHelper.getInstance(project)
        .generateAttributeColumnNameWithoutUnderscore(
                entityAttribute.name, entityAttribute.mappingType,
                entityAttribute.cardinality, entityAttribute.type, entityAttribute.isOwner)
    }
    // A one-to-many side is marked non-owning.
    if (value === Cardinality.ONE_TO_MANY) {
      entityAttribute.isOwner = false
    }
    // Single-valued cardinalities drop the collection type and its FQN, and a null value keeps
    // them.
    if (value != null && !value.isMany) {
      entityAttribute.collectionType = null
      entityAttribute.collectionTypeFqn = null
    }

    // If the attribute or its class PSI is invalid, the method returns early and the prepared copy
    // is discarded.
    if (!attribute.isValid) {
      return
    }
    val psiClass = attribute.psiClass
    if (!psiClass.isValid) {
      return
    }

    val selectedEditor = FileEditorManager.getInstance(project).selectedEditor
    // Without a selected text editor, no dialog opens and nothing is written.
    val editor = selectedEditor as? TextEditor ?: return
    // The dialog is built not to commit by itself and not to treat this as a new attribute, and it
    // locks the name property.
    val entityAttributeEditDialog = EntityAttributeEditDialog.builder(entityAttribute, project)
      .editor(editor.editor)
      .entity(attribute.entity as Entity?)
      .entityClass(psiClass)
      .notCommit()
      .notNewAttribute()
      .readonlyProperty("name")
      .resolveModel()
      .build()
    if (entityAttributeEditDialog.showAndGet()) {
      attributeModel.copyFrom(entityAttributeEditDialog.attribute)
      val cardinality: Cardinality? = entityAttributeEditDialog.attribute.cardinality
      // For a to-one result, the fetch type becomes LAZY only when the project setting asks for
      // it. Otherwise the dialog's fetch type stays.
      if (cardinality != null && !cardinality.isMany) {
        val state = JpaPluginProjectConfig.Companion.getInstance(project).state
        if (state.useLazyOnToOneAssociations) attributeModel.fetchType = EntityAttribute.FetchType.LAZY
      }
    }
  }

  override fun getOptions(): LinkedHashSet<Cardinality> {
    // An invalid entity offers no options.
    if (!attribute.entity.isValid) {
      return LinkedHashSet()
    }

    // A composite key is involved if this entity has one, or if the attribute's type is an entity
    // that has one.
    val haveCompositeKey: Boolean = if (attribute.entity.compKeyType == null) {
      val type: Datatype? = attribute.type
      var e: Entity? = null
      if (type is Entity) {
        e = type
      }
      e != null && e.compKeyType != null
    } else {
      true
    }
    // MANY_TO_MANY is removed when a composite key is involved. Otherwise every cardinality is
    // offered in declaration order.
    return Cardinality.entries
            .asSequence()
            .filter { !haveCompositeKey || it != Cardinality.MANY_TO_MANY }
            .toCollection(LinkedHashSet())
  }

  /**
   * A null value shows no text, and any other value shows its label.
   */
  override fun calculatePresentationText(value: Cardinality?): String? {
    if (value == null) {
      return null
    }

    return value.label
  }
}
