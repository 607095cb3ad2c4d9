/*
 * Adds a button beside an attribute's type field that opens an entity-creation dialog and puts the
 * created class's qualified name into that field. The listener is built before this component
 * exists, so it holds the form and looks the field up by the "type" key when clicked. The button
 * is enabled only for association and embedded mapping types.
 */
package com.intellij.jpb.ui.entity

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeTypeField
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.action.creation.entity.CreateEntityAction
import com.intellij.jpb.inspection.fix.RefEntityCreationDialog
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.DefaultComboBoxModel

class TypeFieldWithAction constructor(field: AttributeTypeField, entityPointer: SmartPsiElementPointer<PsiClass>, props: JpaAttributeForm, item: EntityAttributeModel)
    : ComponentWithBrowseButton<AttributeTypeField>(field, CreateRelatedEntityActionListener(entityPointer, props, item)) {

    class CreateRelatedEntityActionListener(
        val entityPointer: SmartPsiElementPointer<PsiClass>,
        val props: JpaAttributeForm,
        val item: EntityAttributeModel
    ) : ActionListener {
        override fun actionPerformed(e: ActionEvent) {
            // If the pointer no longer resolves to a class, the click does nothing.
            val sourcePsiClass = entityPointer.element ?: return
            // The "type" field must be this wrapper class, or the cast throws.
            val field = props.getFieldNN("type") as TypeFieldWithAction
            val typeField = field.childComponent as AttributeTypeField
            val containingDirectory = sourcePsiClass.containingFile.containingDirectory
            val dialog = object : RefEntityCreationDialog(entityPointer.project, containingDirectory, null) {
                // The dialog gets an empty reference combo and a locked entity type, which offers
                // only EMBEDDABLE when the attribute is embedded.
                override fun setupAfterEntityType() {
                    referenceTypeField = ComboBox()
                    if (item.isEmbedded) {
                        entityTypeField.setItems(listOf(Entity.EntityType.EMBEDDABLE))
                    }
                    entityTypeField.isEnabled = false
                }
            }
            val refEntityPresentation = CreateEntityAction.createEntity(entityPointer.project, dialog)
            // A cancelled dialog or a result without a class returns here and leaves the field
            // unchanged.
            val refPsiClass = HPsiUtil.getFirstClass(refEntityPresentation?.entity) ?: return
            val className = refPsiClass.qualifiedName ?: return
            typeField.selectedItem = className
            (typeField.model as? DefaultComboBoxModel<Any>)?.addElement(className)
        }
    }

    init {
        // A basic attribute, for example, gets a disabled button.
        setButtonEnabled(listOf(MappingType.ASSOCIATION, MappingType.EMBEDDED).contains(item.mappingType))
        setButtonIcon(AllIcons.General.Add)
    }

    /**
     * The enabled state follows the wrapped field, not this panel's own flag.
     */
    override fun isEnabled(): Boolean {
        return childComponent.isEnabled
    }
}
