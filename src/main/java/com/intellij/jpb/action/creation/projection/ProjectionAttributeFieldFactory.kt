/*
 * Creates the form components for a projection attribute's properties, chosen by property id. Most
 * components are bound to the presentation model's value for that id and call triggerCommit on
 * change; unknown ids are wrapped as null. Changing the sub-DTO type triggers three things: an
 * update of the attribute tree node, a refresh of the form fields, and updateAttributeNodes, which
 * reshapes the selected node's children to match the chosen type.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.tree.TreePath

class ProjectionAttributeFieldFactory(
    project: Project
) : AbstractAttributeFieldFactory(project) {

    override val includeType: IncludeType = IncludeType.PROJECTION

    override fun createComponent(
        presentationModel: FormPresentationModel<AttributeNodeModel>, propertyId: String
    ): JComponentWrapper<JComponent>? {
        val jComponent = when (propertyId) {
            "className" -> {
                JFormHelper.createTextField(
                    presentationModel.getModel(propertyId), presentationModel.triggerChannel,
                    triggerCommit = { presentationModel.triggerCommit() })
            }

            "classPackage" -> {
                // The combo starts from the bean's current classPackage and is then bound to the
                // model.
                SPackageNameReferenceEditorCombo(
                    presentationModel.bean.classPackage,
                    project,
                    "ProjectionAttributePanel.RecentPackageNameKey",
                    JpaModelBundle.message("EntityPropertiesPanel.packageSelector.title")
                ).apply {
                    JFormHelper.bindAndInit(textField, presentationModel.getModel(propertyId), triggerCommit = {
                        presentationModel.triggerCommit()
                    })
                }
            }

            "subClassType" -> {
                val valueModel = presentationModel.getModel(propertyId)
                // Listeners are registered in order: first the tree-node listener, then the form
                // refresh and child-node update.
                valueModel.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributePanel.tree))
                valueModel.addModelValueChangeListener {
                    attributePanel.updateFormFields(presentationModel.bean)
                    updateAttributeNodes(presentationModel.bean)
                }
                // FLAT is left out of the choices for projections.
                val types = SubDtoType.values().filter { it != SubDtoType.FLAT }
                TypeSelectionField(valueModel, types)
            }

            "existingClassFqn" -> {
                createFqnField(project, presentationModel.bean).apply {
                    JFormHelper.bindAndInit(this, presentationModel.getModel(propertyId), triggerCommit = {
                        presentationModel.triggerCommit()
                    })
                }
            }

            else -> {
                // Unknown property ids yield no component; the null is still passed to
                // JComponentWrapper.of.
                null
            }
        }
        return JComponentWrapper.of(jComponent)
    }

    private fun updateAttributeNodes(attrNodeModel: AttributeNodeModel) {
        // Any earlier error is cleared first, so it does not linger once the type becomes valid.
        attributePanel.setErrorLabel(null)
        val tree = attributePanel.tree
        val type = attrNodeModel.entityAttribute.type
        // Only attributes whose type is an Entity have child nodes to rebuild.
        if (type !is Entity) {
            return
        }
        val selectedNode = tree.selectedNode ?: return
        val newType = attrNodeModel.subClassType
        val childCount = selectedNode.childCount
        when {
            // Choosing an existing class removes the nested attribute nodes and forces the node
            // checked.
            newType == SubDtoType.EXIST_CLASS -> {
                if (childCount != 0) {
                    selectedNode.removeAllChildren()
                    tree.repaint()
                    tree.updateUI()
                }
                selectedNode.isChecked = true
            }

            // With no type chosen, only the error label is set and the tree is left as it is.
            newType == null -> {
                attributePanel.setErrorLabel(JpaModelBundle.message("select.any.projection.type"))
            }

            // Children are built only when none exist, so switching between non-existing types
            // keeps the current children. After EXIST_CLASS has removed them, the next such switch
            // rebuilds them. The lambda pre-checks attributes whose type is not an Entity.
            childCount == 0 -> {
                attributePanel.dialog.initAttrNode(EntityPojoBean(type), selectedNode, { it.type !is Entity })
                tree.expandPath(TreePath(selectedNode.path))
                tree.repaint()
                tree.updateUI()
            }
        }
    }
}
