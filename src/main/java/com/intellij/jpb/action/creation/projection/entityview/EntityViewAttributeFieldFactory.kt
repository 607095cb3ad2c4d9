/*
 * Builds the editor widget for each property of an attribute node in the entity view creation
 * dialog, choosing it by property id and binding it to the form's value model. Changing the
 * sub-class type reshapes the selected tree node. An existing class drops the node's children and
 * checks it. Any other type fills the node from the referenced entity's non-entity attributes and
 * then reapplies id-attribute settings from the dialog's create and update flags. The parent
 * editor offers the entity views mapped to the attribute's entity, after an empty choice.
 */
package com.intellij.jpb.action.creation.projection.entityview

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.setSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.jpb.action.creation.projection.AbstractAttributeFieldFactory
import com.intellij.jpb.action.creation.projection.AttributeNodeModel
import com.intellij.jpb.action.creation.projection.AttributesTreeDialog
import com.intellij.jpb.action.creation.projection.TypeSelectionField
import com.intellij.jpb.action.creation.projection.UpdateAttrTreeNodeListener
import com.intellij.jpb.action.creation.repository.EntityViewCreator
import com.intellij.jpb.action.creation.repository.FqnComboBox
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.openapi.observable.util.whenStateChanged
import com.intellij.openapi.project.Project
import com.intellij.psi.util.ClassUtil
import javax.swing.JComponent
import javax.swing.tree.TreePath

class EntityViewAttributeFieldFactory(project: Project) : AbstractAttributeFieldFactory(project) {
    override val includeType: IncludeType = IncludeType.PROJECTION

    /**
     * Unknown property ids give a wrapper around null, while "parent" returns null outright when
     * the attribute type is not an Entity. Fields bound through JFormHelper commit through the
     * presentation model's triggerCommit.
     */
    override fun createComponent(presentationModel: FormPresentationModel<AttributeNodeModel>, propertyId: String): JComponentWrapper<JComponent?>? {
        val attributeActor: FormValueModel = presentationModel.getModel(propertyId)
        val triggerChannel = presentationModel.triggerChannel
        val triggerCommit = Runnable { presentationModel.triggerCommit() }
        val attrNodeModel = presentationModel.bean
        val component: JComponent? = when (propertyId) {
            "name" -> {
                // Name changes are also reported to a listener on the panel's tree.
                attributeActor.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributePanel.tree))
                JFormHelper.createTextField(attributeActor, triggerChannel, triggerCommit)
            }

            "className" -> JFormHelper.createTextField(attributeActor, triggerChannel, triggerCommit)
            "classPackage" -> {
                val packageField = SPackageNameReferenceEditorCombo(
                    attrNodeModel.classPackage, project, "EntityViewAttributePanel.RecentPackageNameKey",
                    JpaModelBundle.message("EntityPropertiesPanel.packageSelector.title")
                )
                // The combo's inner text field is bound, not the combo, so the value model holds
                // the package text as typed.
                JFormHelper.bindAndInit(packageField.textField, attributeActor, triggerCommit)
                packageField
            }

            "parent" -> {
                val nestedType = attrNodeModel.entityAttribute.type
                if (nestedType !is Entity) return null

                val fqnCombo = FqnComboBox()
                initParentEntityViewField(attrNodeModel, nestedType, fqnCombo)
                // The parent is written straight onto the bean rather than through attributeActor,
                // and the null entry clears it because the safe cast yields null.
                fqnCombo.whenStateChanged { attrNodeModel.parent = it.item as? String }
                fqnCombo
            }

            "existingClassFqn" -> {
                val dtoClassField = createFqnField(project, attrNodeModel)
                JFormHelper.bindAndInit(dtoClassField, attributeActor, triggerCommit)
                dtoClassField
            }

            "subClassType" -> {
                attributeActor.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributePanel.tree))
                // Listeners run after a type change: this one refreshes which form fields the
                // panel shows, then rebuilds the selected tree node.
                attributeActor.addModelValueChangeListener { attributePanel.updateFormFields(attrNodeModel); updateAttributeNodes(attrNodeModel) }
                // An entity-typed id attribute cannot be flattened
                val options = if (attrNodeModel.entityAttribute.isId && attrNodeModel.entityAttribute.type is Entity) {
                    // FLAT is removed only in this case; every other attribute gets all values in
                    // declaration order.
                    SubDtoType.values().filter { it != SubDtoType.FLAT }
                } else {
                    SubDtoType.values().toList()
                }
                TypeSelectionField(attributeActor, options)
            }

            else -> null
        }
        return JComponentWrapper.of(component)
    }

    private fun updateAttributeNodes(attrNodeModel: AttributeNodeModel) {
        // Any earlier error is cleared first, so only this call's outcome can show.
        attributePanel.setErrorLabel(null)

        val tree = attributePanel.tree
        val attributeNodeAttr = attrNodeModel.entityAttribute
        // For non-entity attributes, or when no node is selected, the tree is left unchanged.
        val attrType = attributeNodeAttr.type as? Entity ?: return
        val selectedTreeNode = tree.selectedNode ?: return
        val subClassType = attrNodeModel.subClassType
        val childCount = selectedTreeNode.childCount

        // With an existing class, the node's generated children are removed and the node is
        // checked. The repaint and UI refresh run only when something was removed.
        if (subClassType == SubDtoType.EXIST_CLASS) {
            if (childCount != 0) {
                selectedTreeNode.removeAllChildren()
                tree.repaint()
                tree.updateUI()
            }
            selectedTreeNode.isChecked = true
        } else if (subClassType == null) {
            // With no type chosen, only the error label changes and the tree is untouched.
            attributePanel.setErrorLabel(JpaModelBundle.message("select.any.entity.view.type"))
        } else {
            // Children are built only when the node has none, so switching between generated types
            // keeps the children and their check states. The filter leaves entity-typed attributes
            // out of this level.
            if (childCount == 0) {
                (attributePanel.dialog as AttributesTreeDialog).initAttrNode(EntityPojoBean(attrType), selectedTreeNode,
                    { attr -> attr.type !is Entity })
                tree.expandPath(TreePath(selectedTreeNode.path))
                tree.repaint()
                tree.updateUI()
            }
            val selectedNode2 = attributePanel.tree.selectedNode!!
            val tree1 = attributePanel.tree
            val dialog = attributePanel.dialog as? EntityViewCreateDialog
            // Both flags fall back to false when the dialog is not an EntityViewCreateDialog.
            val creatable = dialog?.isCreatable?.get() ?: false
            val dialog2 = attributePanel.dialog as? EntityViewCreateDialog
            val updatable = dialog2?.isUpdatable?.get() ?: false
            EntityViewCreateDialog.setIdAttributes(selectedNode2, tree1, creatable, updatable)
        }
    }

    /**
     * The map goes from view FQN to entity FQN. For entity x.User with views b.UserView and
     * a.AdminView, the combo holds null, a.AdminView, b.UserView, sorted by simple class name. The
     * model's current parent is then selected.
     */
    private fun initParentEntityViewField(
        model: AttributeNodeModel,
        entityClass: Entity,
        comboBox: FqnComboBox
    ) {
        val selectedParent = model.parent
        val map = EntityViewCreator.getAllEntityViewsToEntityMap(project)
        val entityFqn = entityClass.fqn
        val parentEntityViewFqns = map.filter { it.value == entityFqn }.keys.sortedBy { ClassUtil.extractClassName(it) }
        comboBox.setItems(listOf(null) + parentEntityViewFqns)
        comboBox.setSelectedItemTyped(selectedParent)
    }

}
