/*
 * Supplies the Swing editor for each property of a DTO attribute form, chosen by property id, and
 * returns it wrapped in JComponentWrapper. Every editor is bound to the presentation model's value
 * model for that property, together with its trigger channel and commit action, so edits flow back
 * into the AttributeNodeModel bean. Changes to the name and DTO type refresh the attribute tree
 * node. A type change also refreshes the form fields and rebuilds or clears the selected node's
 * children. Picking an existing DTO class preselects a matching MapStruct mapper in the mapper
 * combo.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.JpbColor
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.jpb.action.creation.mapping.MapperComboBoxWithAddButton
import com.intellij.jpb.action.creation.mapping.MapperInfo
import com.intellij.jpb.action.creation.mapping.MapperMethodInfo
import com.intellij.jpb.action.creation.mapping.NewMapperInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.EditorTextField
import com.intellij.ui.SimpleTextAttributes
import com.jgoodies.binding.value.ValueModel
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.tree.TreePath

class DTOAttributeFieldFactory(project: Project) : AbstractAttributeFieldFactory(project) {
    override val includeType: IncludeType = IncludeType.DTO

    override fun createComponent(
        presentationModel: FormPresentationModel<AttributeNodeModel>,
        propertyId: String
    ): JComponentWrapper<JComponent>? {
        // Each branch binds its editor to this model, the one for propertyId, and the listeners
        // below are registered on it too.
        val valueModel: FormValueModel = presentationModel.getModel(propertyId)
        val triggerChannel: ValueModel = presentationModel.triggerChannel
        val triggerCommit: Runnable = Runnable { presentationModel.triggerCommit() }

        // Property ids without a branch get no editor, because the when yields null for them.
        val jComponent: JComponent? = when (propertyId) {
            "name" -> {
                valueModel.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributePanel.tree))
                JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit)
            }

            "className" -> {
                JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit)
            }

            "subClassType" -> {
                valueModel.addModelValueChangeListener(UpdateAttrTreeNodeListener(attributePanel.tree))
                // This runs as a second listener after the tree-node one above: it rebuilds the
                // form fields for the new type and then adjusts the selected tree node's children.
                valueModel.addModelValueChangeListener {
                    attributePanel.updateFormFields(presentationModel.bean)
                    updateAttributeNodes(presentationModel.bean)
                }
                TypeSelectionField(valueModel, SubDtoType.entries)
            }

            "existingClassFqn" -> {
                val existingClassFqn: EditorTextField = createFqnField(project, presentationModel.bean)
                JFormHelper.bindAndInit(existingClassFqn, valueModel, triggerCommit)
                existingClassFqn
            }

            "classPackage" -> {
                // The combo starts from the package already stored in the bean, and its text field
                // is bound below so that typing commits the value.
                val classPackage = SPackageNameReferenceEditorCombo(
                    presentationModel.bean.classPackage,
                    project,
                    "DtoAttributePanel.RecentPackageNameKey",
                    JpaModelBundle.message("EntityPropertiesPanel.packageSelector.title")
                )
                JFormHelper.bindAndInit(classPackage.textField, valueModel, triggerCommit)
                classPackage
            }

            "mapperInfo" -> {
                // Mapper selection applies only to attributes whose type is an Entity. For any
                // other type, or for an entity whose class has no containing directory, the whole
                // method returns null and no editor is created.
                val attrEntity: Entity = presentationModel.bean.entityAttribute.type as? Entity ?: return null

                val psiClass = attrEntity.psiClass
                val newMapperYetPath = psiClass?.containingFile?.containingDirectory ?: return null

                // The directory of the entity's source file is passed as the location for a new
                // mapper. The lambda builds a fresh EntityPojoBean for the entity each time it is
                // called.
                val mapperField = MapperComboBoxWithAddButton.create(project, newMapperYetPath) {
                    EntityPojoBean(attrEntity)
                }
                mapperField.childComponent.renderer = MapperFieldRender()

                JFormHelper.bind(mapperField.childComponent, valueModel, triggerCommit)

                // Preselect an existing mapper between the entity and the chosen DTO class
                presentationModel.getModel("existingClassFqn").addModelValueChangeListener {
                    // A null FQN keeps the current selection. Otherwise the search covers the
                    // whole project scope including libraries, the first mapper found is selected,
                    // and finding none leaves the selection unchanged.
                    val existingDtoFqn: String = it.newValue?.toString() ?: return@addModelValueChangeListener

                    val existingMapperClass = MapStructUtil.getAllMapperClassesBetween(
                        project,
                        GlobalSearchScope.allScope(project),
                        attrEntity.fqn,
                        existingDtoFqn
                    ).firstOrNull() ?: return@addModelValueChangeListener


                    mapperField.childComponent.selectedItem = ExistingMapperInfo(existingMapperClass)
                }

                mapperField
            }

            else -> null
        }

        return JComponentWrapper.of(jComponent)
    }

    /**
     * Keeps the selected tree node's children consistent with the chosen DTO type. EXIST_CLASS
     * drops all children and checks the node, and a null type shows an error. Any other type adds
     * children only when the node has none, so switching between two such types keeps the existing
     * children.
     */
    private fun updateAttributeNodes(attrNodeModel: AttributeNodeModel) {
        // The label is cleared first, so an earlier missing-type message disappears once a type is
        // chosen, even when the method returns early.
        attributePanel.setErrorLabel(null)
        val tree = attributePanel.tree

        // Non-entity attributes and an empty tree selection leave the tree untouched.
        val attrType: Entity = attrNodeModel.entityAttribute.type as? Entity ?: return
        val selectedNode = tree.selectedNode ?: return
        val newType: SubDtoType? = attrNodeModel.subClassType

        val childCount = selectedNode.childCount
        if (newType == SubDtoType.EXIST_CLASS) {
            if (childCount != 0) {
                selectedNode.removeAllChildren()
                tree.repaint()
                tree.updateUI()
            }
            selectedNode.isChecked = true
        } else if (newType == null) {
            attributePanel.setErrorLabel(JpaModelBundle.message("select.any.dto.type"))
        } else if (childCount == 0) {
            (attributePanel.dialog as AttributesTreeDialog)
                .initAttrNode(EntityPojoBean(attrType), selectedNode, { attr -> attr.type !is Entity })

            // Expanding the node makes the newly added children visible right away.
            tree.expandPath(TreePath(selectedNode.path))
            tree.repaint()
            tree.updateUI()
        }
    }

    /**
     * Shows mapper combo entries as Class#method for method mappers, by class name for existing
     * mappers, and in green for new mappers.
     */
    inner class MapperFieldRender() : ColoredListCellRenderer<MapperInfo?>() {
        override fun customizeCellRenderer(
            list: JList<out MapperInfo?>,
            value: MapperInfo?,
            index: Int,
            selected: Boolean,
            hasFocus: Boolean
        ) {

            // Null means that no mapper is chosen. The method returns before the icon is set, so
            // this entry shows only the gray text.
            if (value == null) {
                append(
                    JpaBuddyBundle.message("DtoAttributePanel.mappingWillBeHandledImplicitly"),
                    SimpleTextAttributes.GRAY_ATTRIBUTES
                )
                return
            }

            // Any other MapperInfo subtype appends no text but still gets the icon.
            when (value) {
                is MapperMethodInfo -> {
                    append(value.className + "#" + value.psiMethod.name)
                }

                is ExistingMapperInfo -> {
                    append(value.className)
                }

                is NewMapperInfo -> {
                    append(value.className, SimpleTextAttributes(0, JpbColor.GREEN))
                }
            }

            icon = AllIcons.Graph.NodeSelectionMode
        }

    }

}
