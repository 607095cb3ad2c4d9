/*
 * Entity creation dialog that adds a reference-type combo box and keeps its choices in step with
 * the chosen entity type. setupAfterEntityType creates the combo, fills it once, and refills it
 * whenever the entity type selection changes. The offered kinds depend on the entity type and on
 * isCollection, which subclasses may override, and TRANSIENT is always appended. Validation adds a
 * required check for the combo to the base checks.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpa.jpb.model.action.creation.entity.ReferenceType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel
import com.intellij.jpb.action.creation.entity.EntityCreationDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiDirectory
import java.awt.event.ItemEvent
import javax.swing.DefaultComboBoxModel

open class RefEntityCreationDialog(
    project: Project,
    directory: PsiDirectory,
    className: String?
) : EntityCreationDialog(project, directory, className) {

    companion object {
        /**
         * Shared by the combo's label and its required-field message.
         */
        val REF_FIELD_CAPTION = JpaModelBundle.messageWithColon("EntityPropertiesPanel.referenceType")
    }

    /**
     * Assigned in setupAfterEntityType; as a lateinit property it throws if read before that.
     */
    protected lateinit var referenceTypeField: ComboBox<ReferenceType>

    override fun setupAfterEntityType() {
        referenceTypeField = ComboBox()
        addComponent(REF_FIELD_CAPTION, referenceTypeField)

        initReferenceType()

        entityTypeField.addSelectionChangedListener(object : RadioButtonPanel.SelectionChangedListener<Any?> {
            override fun selectionChanged(e: ItemEvent, selectedValue: Any?) {
                initReferenceType()
            }
        })
    }

    fun initReferenceType() {
        // Returns without change when no entity type is selected; types not listed fall into the
        // empty else and keep the current list.
        val selectedEntityType = entityTypeField.selectedItem as Entity.EntityType? ?: return
        when (selectedEntityType) {
            Entity.EntityType.PERSISTENT -> {
                // For example, PERSISTENT with isCollection false offers MANY_TO_ONE, ONE_TO_ONE
                // and TRANSIENT, while a collection gets ONE_TO_MANY, MANY_TO_MANY and TRANSIENT.
                if (isCollection()) {
                    updateReferenceModelAndSelectFirstIfNeed(ReferenceType.ONE_TO_MANY, ReferenceType.MANY_TO_MANY)
                } else {
                    updateReferenceModelAndSelectFirstIfNeed(ReferenceType.MANY_TO_ONE, ReferenceType.ONE_TO_ONE)
                }
            }

            Entity.EntityType.MAPPED_SUPERCLASS -> {
                // With no arguments, only TRANSIENT is offered.
                updateReferenceModelAndSelectFirstIfNeed()
            }

            Entity.EntityType.EMBEDDABLE -> {
                updateReferenceModelAndSelectFirstIfNeed(ReferenceType.EMBEDDED)
            }

            else -> {}
        }
    }

    open fun isCollection(): Boolean = false

    private fun updateReferenceModelAndSelectFirstIfNeed(vararg referenceTypes: ReferenceType) {
        // The current choice is read before the model is replaced, so a prior selection is
        // re-applied; with none, the first entry is chosen, for example EMBEDDED for EMBEDDABLE.
        val selectedReferenceType = referenceTypeField.selectedItemTyped
        val types = arrayOf(*referenceTypes, ReferenceType.TRANSIENT)
        referenceTypeField.model = DefaultComboBoxModel(types)
        referenceTypeField.selectedItem = selectedReferenceType ?: types[0]
    }

    val referenceType: ReferenceType
        get() = referenceTypeField.selectedItemTyped!!

    override fun doValidateAll(): List<ValidationInfo> {
        // union produces a set, so a duplicate entry collapses, and the null returned when the
        // reference type is valid is removed by filterNotNull.
        val result = super.doValidateAll() union listOf(validateReferenceType())

        return result.filterNotNull().toList()
    }

    private fun validateReferenceType(): ValidationInfo? {
        // The check is skipped while the combo has no parent component.
        if (referenceTypeField.parent != null && referenceTypeField.selectedItem == null) {
            return ValidationInfo(JpaBuddyBundle.message("field.required", REF_FIELD_CAPTION))
        }
        return null
    }
}
