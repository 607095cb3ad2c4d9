/*
 * Offers a choice of JPA converter or Hibernate custom type for an entity attribute, listing the
 * candidates that match the attribute's type and writing the chosen one to the attribute model.
 * Options come from two project services fetched at construction and are rendered by simple class
 * name, with the package as a comment. An action can create a new custom type next to the entity's
 * file. Each call to resolveValue records the qualified name of the current value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModelComparator
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.ui.swing.JpbComboBoxWithComment
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.FieldStopEditingAction
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.FqnAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsWithActionTableItem
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

import javax.swing.ListCellRenderer

class ConverterAttributeItem(project: Project, attribute: EntityAttributePsi)
    : AttributeItem<CustomTypeModel>(project, attribute), OptionsWithActionTableItem<CustomTypeModel>, FqnAttributeItem {

    private val jpaConverterService = JpaConverterService.getInstance(project)
    private val hibernateCustomTypeService = HibernateCustomTypeService.getInstance(project)
    /**
     * Set by resolveValue.
     */
    private var qualifiedName: String? = null

    override fun getName(): String = JpaBuddyBundle.message("ConverterAttributeItem.name")

    override fun getOptions(): LinkedHashSet<CustomTypeModel?> {
        return customTypeModels()
    }

    @Suppress("UnstableApiUsage")
    override fun calculatePresentationText(value: CustomTypeModel?): String {
        // A missing value, or one without a type class, is shown as an empty string.
        return value?.typeClass?.qualifiedName ?: ""
    }

    override fun resolveValue(): PTableItem<CustomTypeModel> {
        return super.resolveValue()
                .also {
                    // Runs after the base resolution, so it reads the value that was just
                    // resolved.
                    qualifiedName = value?.typeClass?.qualifiedName
                }
    }

    private fun customTypeModels(): LinkedHashSet<CustomTypeModel?> {
        val jpaAttributeType = attribute.type.fqn
        val customTypeModels: LinkedHashSet<CustomTypeModel?> = linkedSetOf()
        val comparator = CustomTypeModelComparator.comparator
        // Added first so the no-converter entry heads the set; later additions keep their
        // insertion order.
        customTypeModels.add(null)
        // JPA converters for the attribute's type and class are joined with Hibernate custom types
        // for that type. The combined list is sorted again with the same comparator, so both kinds
        // interleave in comparator order, and the set drops any duplicates.
        customTypeModels.addAll(
                (jpaConverterService.getConvertersForEntityType(jpaAttributeType, attribute.psiClass).sortedWith(comparator)
                        + hibernateCustomTypeService.getCustomTypesForEntityType(jpaAttributeType)).sortedWith(comparator))
        return customTypeModels
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: CustomTypeModel?) {
        attributeModel.converter = value
    }

    override fun doGetValue(): CustomTypeModel? = attribute.converter

    override fun getAction(stopEditConsumer: (CustomTypeModel) -> Unit): FieldStopEditingAction<CustomTypeModel> {
        return object : FieldStopEditingAction<CustomTypeModel>(
                "createConverter",
                JpaBuddyBundle.message("action.create.jpa.converter.text"),
                AllIcons.General.Add,
                stopEditConsumer
        ) {
            override fun doActionPerformed(e: AnActionEvent): CustomTypeModel? {
                // Creates the type in the directory holding the entity's file, for the attribute
                // taken from the inspector model; the casts expect that model kind and a
                // PSI-backed attribute.
                return HibernateCustomTypeService.getInstance(project)
                        .createForAttribute(this@ConverterAttributeItem.attribute.psiClass.containingFile.containingDirectory, (this@ConverterAttributeItem.model as AttributeItem.EntityAttributeInspectorModel).attr() as EntityAttributePsi)
            }
        }
    }

    override fun getRenderer(): ListCellRenderer<*> {
        // Splits a qualified name at its last dot, so "com.example.MoneyConverter" shows
        // "MoneyConverter" with "com.example" as its comment.
        return JpbComboBoxWithComment.ItemWithCommentTextRenderer(JpbComboBoxWithComment.renderer<String> {
            setTextProvider {
                it?.substringAfterLast(".") ?: ""
            }
            setCommentProvider {
                it?.substringBeforeLast(".") ?: ""
            }
        })
    }
}
