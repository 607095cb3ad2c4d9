/*
 * Offers a quick fix that lets the user pick a converter or custom type for an entity attribute
 * and writes that choice back into the source. applyFix resolves the attribute under the problem
 * element and gathers candidates from the JPA converter service and the Hibernate custom type
 * service. It then shows them in a popup next to the selected editor. Picking an item calls
 * setConverter, which copies the attribute into a model, sets the converter and commits it through
 * EntityWriter. Nothing is written until the user chooses, so the preview is left empty.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModelComparator
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.PsiMember
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JList

internal class ChoseConverterQuickFix : LocalQuickFix {

    override fun getFamilyName(): String = JpaModelBundle.message("assignJpaConverter.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // If no resolver exists for the element, or it maps to no entity attribute, the fix does
        // nothing.
        val attributePsi =
            InspectorModelResolver.getInstance(descriptor.psiElement)?.findAttribute(descriptor.psiElement)
                ?: return
        val type = attributePsi.type.fqn
        val context = attributePsi.psiClass
        // One comparator orders both candidate lists, so each group appears in the same order in
        // the popup.
        val comparator = CustomTypeModelComparator.getComparator()
        // auto-applied converters need no explicit assignment
        val converters = JpaConverterService.getInstance(project).getConvertersForEntityType(type, context)
            .filter { !it.autoApply }.sortedWith(comparator)
        // Hibernate custom types are looked up only by the attribute's type name; unlike
        // converters, they are not given the owning class as context and are not filtered.
        val hibernateConverters =
            HibernateCustomTypeService.getInstance(project).getCustomTypesForEntityType(type).sortedWith(comparator)

        val renderer = object : ColoredListCellRenderer<CustomTypeModel>() {
            override fun customizeCellRenderer(
                list: JList<out CustomTypeModel>,
                value: CustomTypeModel?,
                index: Int,
                selected: Boolean,
                hasFocus: Boolean
            ) {
                // Each row shows the type class name, a space and then a greyed type name; a null
                // row value shows an empty name.
                append(value?.typeClass?.name ?: "")
                append(" ")
                if (value is HibernateCustomTypeModel) {
                    append(value.javaTypeFqn.orEmpty(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
                } else {
                    // Every entry that is not a Hibernate custom type is treated as a JPA
                    // converter and shows its database type rather than its Java type.
                    value as JpaConverterModel
                    append(value.dbTypeFqn.orEmpty(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
                }
            }
        }
        // The popup is anchored to the selected text editor; with no such editor the fix ends
        // without showing anything or changing code.
        val editor: Editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
        // JPA converters come first and Hibernate types after them, so with two converters and one
        // Hibernate type the Hibernate entry is the third row.
        JBPopupFactory.getInstance()
            .createPopupChooserBuilder(converters + hibernateConverters)
            .setMovable(false)
            .setResizable(false)
            .setRequestFocus(true)
            .setItemChosenCallback { setConverter(attributePsi, it) }
            .setRenderer(renderer)
            .createPopup()
            .showInBestPositionFor(editor)
    }

    private fun setConverter(entityAttributePsi: EntityAttributePsi, customTypeModel: CustomTypeModel) {
        // The chosen converter is applied only when the attribute's element is a class member;
        // otherwise the choice is dropped.
        val psiElement = entityAttributePsi.psiElement as? PsiMember ?: return
        // The model starts from the current attribute state, so only the converter differs when it
        // is committed.
        val model = EntityAttributeModel(entityAttributePsi)
            .also { it.converter = customTypeModel }
        EntityWriter.getInstance(psiElement).commitAttributeToPsi(entityAttributePsi.entity, model, psiElement, true)
    }

    /**
     * The real edit happens only after a popup choice, so there is no change to preview.
     */
    override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
        return IntentionPreviewInfo.EMPTY
    }
}
