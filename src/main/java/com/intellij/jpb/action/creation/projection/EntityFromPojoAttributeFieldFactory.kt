/*
 * Builds the Swing editor for one property of the attribute node selected in an entity-from-POJO
 * attribute tree, and binds that editor to the form's value model and to the tree. createComponent
 * picks the editor from the property id. It returns null when no tree node is selected and wraps
 * null when the id is unknown. Editors for the class name, the existing class and the attribute
 * type put a new "type" into the node's properties panel and refresh the form through
 * attributePanel, which must be assigned before the first call. A change of attribute type also
 * adds or removes the selected node's child nodes through updateAttributeNodes.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox
import com.intellij.jpa.jpb.model.ui.entity.ParentComboBox
import com.intellij.jpa.jpb.model.ui.propertyform.FormFieldFactory
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper
import com.intellij.jpa.jpb.model.util.AttributeUtil
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.isCollectionType
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpb.action.creation.entity.EntityFromPojoAttributeType
import com.intellij.jpb.action.creation.entity.EntityFromPojoCreationDialog
import com.intellij.jpb.action.creation.entity.PojoAttributeNodeModel
import com.intellij.jpb.action.creation.entity.UpdateAttrTreeNodeListener
import com.intellij.jpb.ui.entity.IdPanel
import com.intellij.openapi.observable.util.whenTextChanged
import com.intellij.psi.PsiField
import com.intellij.ui.CheckedTreeNode
import java.awt.event.ItemEvent
import java.util.Collections
import javax.swing.JComponent
import javax.swing.tree.TreePath
import one.util.streamex.StreamEx

class EntityFromPojoAttributeFieldFactory : FormFieldFactory<PojoAttributeNodeModel> {
  /**
   * Read on every createComponent call; if it is not assigned first, Kotlin throws
   * UninitializedPropertyAccessException.
   */
  lateinit var attributePanel: FromPojoAttributePanel

  override fun createComponent(
    presentationModel: FormPresentationModel<PojoAttributeNodeModel>,
    propertyId: String
  ): JComponentWrapper<JComponent>? {
    val valueModel: FormValueModel = presentationModel.getModel(propertyId)
    val triggerChannel = presentationModel.getTriggerChannel()
    val triggerCommit = Runnable { presentationModel.triggerCommit() }
    val project = attributePanel.project

    val attributesTree = attributePanel.tree

    // Without a selected node no editor is built, so the form gets null rather than a wrapper.
    val selectedNode = attributesTree.selectedNode ?: return null
    val bean = presentationModel.bean
    val attributeNodeModel = bean

    // A new IdPanel is built on each call; its callbacks pass the node selected at this moment to
    // the dialog's new-id and existing-id handlers.
    val idFieldsPanel = IdPanel(
      { EntityFromPojoCreationDialog.onSelectNewId(selectedNode, attributesTree) },
      { EntityFromPojoCreationDialog.onSelectExistingId(selectedNode, attributesTree) },
      existingIdActionLink = { e ->
        EntityFromPojoCreationDialog.existingIdActionLink(e, selectedNode, attributesTree, project, JpaModelBundle.message("select.id.attributes"))
      }
    )

    val component: JComponent? = when (propertyId) {
      "className" -> {
        val className = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit)
        // Each keystroke rebuilds the "type" value from the typed name and the node's current
        // package, then refreshes the form so fields that depend on the type follow.
        className.document.whenTextChanged {
          attributeNodeModel.propertiesPanel?.props?.setPropertyValue("type", EntityModel(className.text, attributeNodeModel.classPackage))
          attributePanel.updateFormFields(attributeNodeModel)
        }
        className
      }
      "classPackage" -> {
        val targetPackage = SPackageNameReferenceEditorCombo(
          attributeNodeModel.classPackage,
          project,
          "EntityFromPojoAttributePanel.RecentPackageNameKey",
          JpaModelBundle.message("EntityPropertiesPanel.packageSelector.title")
        )
        JFormHelper.bindAndInit(targetPackage.textField, valueModel, triggerCommit)
        targetPackage
      }
      "name" -> {
        // Lets the tree repaint the node's label when the attribute name changes.
        valueModel.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributesTree))
        val attrName = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit)
        attrName
      }
      "attributeType" -> {
        valueModel.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributesTree))
        // Order matters: the form fields are refreshed first, then the node's children are
        // rebuilt, and only then is the existing-id radio forced for EXISTING_CLASS or TRANSIENT.
        valueModel.addModelValueChangeListener { e ->
          attributePanel.updateFormFields(attributeNodeModel)
          updateAttributeNodes(attributeNodeModel)

          if (attributeNodeModel.attributeType in listOf(EntityFromPojoAttributeType.EXISTING_CLASS, EntityFromPojoAttributeType.TRANSIENT)) {
            idFieldsPanel.existingIdRadio.isSelected = true
          }
        }
        val typeSelectionField = TypeSelectionField(valueModel, EntityFromPojoAttributeType.values().asList())
        typeSelectionField
      }
      "existingClass" -> {
        val entityClass = JpaEntityComboBox(project)
        // Only project entities whose EntityPsi reports them as persistent are offered as targets.
        val entities = StreamEx.of(EntitySearch.getInstance(project).projectEntities)
          .map { EntityPsi.getInstance(it) }
          .filter { it.isPersistentEntity }.toList()
        entityClass.setItems(entities)
        entityClass.selectedItem = valueModel.value
        entityClass.addItemListener { e ->
          if (e.stateChange != ItemEvent.SELECTED) return@addItemListener
          attributeNodeModel.propertiesPanel?.props?.setPropertyValue("type", e.item)
          attributePanel.updateFormFields(attributeNodeModel)
          // The value model is updated last, after the properties panel and the form already
          // reflect the chosen entity.
          valueModel.value = e.item
        }
        entityClass
      }
      "parent" -> {
        val parentComboBox = ParentComboBox(project)
        parentComboBox.updateItems()
        parentComboBox.selectedItem = valueModel.value
        parentComboBox.addItemListener {
          // If the chosen parent has id attributes, the node inherits them: the id controls are
          // disabled, the existing-id radio is selected, the node's own ids are cleared, and the
          // link lists the parent's id names. Example: a parent with ids "id" and "code" shows
          // "id, code". With no parent, or a parent without ids, the controls are enabled and the
          // link shows the default text.
          val selectedEntity = parentComboBox.selectedItemTyped as Entity?
          val entityIdAttributes = selectedEntity?.idAttributes ?: emptyList()
          val hasIdAttributes = entityIdAttributes.isNotEmpty()
          idFieldsPanel.idActionLink.isEnabled = !hasIdAttributes
          idFieldsPanel.existingIdRadio.isEnabled = !hasIdAttributes
          idFieldsPanel.newIdRadio.isEnabled = !hasIdAttributes
          idFieldsPanel.idActionLink.text =
            if (hasIdAttributes) {
              idFieldsPanel.existingIdRadio.isSelected = true
              EntityFromPojoCreationDialog.setIdAttributes(emptyList(), selectedNode, attributesTree)
              val idAttributeNames = entityIdAttributes.map { it.name }
              if (idAttributeNames.isNotEmpty()) idAttributeNames.joinToString(", ") else IdPanel.existingIdDefaultText
            } else IdPanel.existingIdDefaultText
        }
        parentComboBox
      }
      "idAttributes" -> {
        idFieldsPanel
      }
      else -> null
    }

    // Unknown property ids reach here as a null component.
    return JComponentWrapper.of(component)
  }

  /**
   * Rebuilds the selected tree node's children after its attribute type changes. It acts only when
   * the node's field refers to an entity, and the error label is cleared before any early return.
   */
  private fun updateAttributeNodes(attrNodeModel: PojoAttributeNodeModel) {
    attributePanel.setErrorLabel(null)
    val tree = attributePanel.tree
    val field = attrNodeModel.psiField ?: return

    if (!field.isEntityType) return

    val selectedNode = tree.selectedNode ?: return
    val newType = attrNodeModel.attributeType

    val childCount = selectedNode.childCount
    // Existing-class and transient references carry no nested attributes, so any children are
    // dropped and the node stays checked.
    if (newType in listOf(EntityFromPojoAttributeType.EXISTING_CLASS, EntityFromPojoAttributeType.TRANSIENT)) {
      if (childCount != 0) {
        selectedNode.removeAllChildren()
        tree.repaint()
        tree.updateUI()
      }
      selectedNode.isChecked = true
    } else if (newType == null) {
      attributePanel.setErrorLabel(JpaModelBundle.message("select.any.entity.attribute.type"))
    } else if (childCount == 0) {
      val referencedClass = AttributeUtil.getReferencedClass(field)
      if (referencedClass != null) {
        // Child nodes: plain fields and single-valued entity references; nodes named "id" are skipped
        attributePanel.initAttrNode(
          referencedClass, selectedNode,
          { fld -> (!fld.isCollectionType && fld.isEntityType) || !fld.isEntityType },
          { node -> (node.userObject as? PojoAttributeNodeModel)?.name != "id" }
        )
      }
      // Expands the node so the newly added children are visible.
      tree.expandPath(TreePath(selectedNode.path))
      tree.repaint()
      tree.updateUI()
    }
  }

  companion object {
    /**
     * Gathers the psiField of each direct child whose user object is a PojoAttributeNodeModel with
     * a field. Children of other node types are skipped.
     */
    fun CheckedTreeNode.getPotentialIdAttributes(): List<PsiField> {
      return Collections.list(children()).mapNotNull { childNode -> ((childNode as? CheckedTreeNode)?.userObject as? PojoAttributeNodeModel)?.psiField }
        .filter { EntityUtil.getCollectionType(it) == null }
    }
  }
}
