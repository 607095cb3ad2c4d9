/*
 * Chooses the cell editor that the JPA inspector's property table uses for a given row. The table
 * calls getCellEditor with a PTableItem, and a single when expression tests the item's runtime
 * type in a fixed order, returning the first match. Most editors are held in lazy properties, so
 * each is built once on first request and then shared by every row that maps to it. Editors that
 * need project context get the project passed to the constructor. Callers reach the provider
 * through getInstance, which looks it up as a project service.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.ui.ptable.EditorOwner
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellEditor
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellEditorProvider
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.CascadeAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.ColumnsAutocompletionIndexItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.EntityListenerAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.GeneratorNameAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.NameAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.OrderByAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.TypeAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintRegexpItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.CatalogEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassNameModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassPackageModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.SchemaEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.BooleanEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.ConstraintGroupEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.ConstraintRegexpEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.EntityListenerEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.ItemWithActionButtonEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaAttributeNameEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaAutoCompleteComboboxEditorWithActions
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaCascadeTypeEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaCatalogEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaClassNameEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaComboEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaDefaultEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaEntityColumnNamesEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaGeneratorNameEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaMemberReturnTypeEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaNumberEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaObjectPropertyEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaOptionEditorWithAction
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaOrderByEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaPackageNameEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaReferenceEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaSchemaEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsWithActionTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.project.Project
import kotlin.jvm.JvmStatic

/**
 * Open so that a subclass can extend it. The project passed in is handed to every editor
 * constructor that takes one.
 */
open class JpaPropertyEditors(private val project: Project) : PTableCellEditorProvider {
    companion object {
        /**
         * Looks up whatever project service is registered under the PTableCellEditorProvider
         * interface, so the result is typed as that interface rather than as this class.
         */
        @JvmStatic
        fun getInstance(project: Project): PTableCellEditorProvider = project.getService(PTableCellEditorProvider::class.java)
    }

    /**
     * Each editor below is created by a lazy delegate on first access and reused afterwards, so
     * one instance serves many rows and an editor that is never requested is never constructed.
     * Kotlin's default lazy is synchronized, so concurrent first access still yields a single
     * instance.
     */
    private val myAttributeNameEditor: PTableCellEditor by lazy { JpaAttributeNameEditor(project) }
    /**
     * Protected rather than private, so subclasses can return or wrap this same shared return-type
     * editor.
     */
    protected val myMemberReturnTypeEditor: PTableCellEditor by lazy { JpaMemberReturnTypeEditor(project) }
    private val myPackageEntityEditor: PTableCellEditor by lazy { JpaPackageNameEditor(project) }
    private val myClassNameEntityEditor: PTableCellEditor by lazy { JpaClassNameEditor(project) }
    private val myDefaultEditor: PTableCellEditor by lazy { JpaDefaultEditor() }
    private val myBooleanEditor: PTableCellEditor by lazy { BooleanEditor() }
    private val myObjectPropertyEditor: PTableCellEditor by lazy { JpaObjectPropertyEditor() }
    private val myItemWithActionButtonEditor: PTableCellEditor by lazy { ItemWithActionButtonEditor() }
    private val myEntityListenerEditor: PTableCellEditor by lazy { EntityListenerEditor() }
    private val myComboEditorWithAction: PTableCellEditor by lazy { JpaOptionEditorWithAction(project) }
    /**
     * The integer and long editors share one class and differ only in the NumberType passed in.
     */
    private val myIntegerEditor: PTableCellEditor by lazy { JpaNumberEditor(JpaNumberEditor.NumberType.INTEGER) }
    private val myLongEditor: PTableCellEditor by lazy { JpaNumberEditor(JpaNumberEditor.NumberType.LONG) }
    private val myAutoCompleteEditor: PTableCellEditor by lazy { JpaAutoCompleteComboboxEditorWithActions(project) }
    private val myReferenceEditor: PTableCellEditor by lazy { com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaReferenceEditor(project) }
    private val myEntityColumnNamesEditor: PTableCellEditor by lazy { JpaEntityColumnNamesEditor(project) }
    private val myCascadeTypeEditor: PTableCellEditor by lazy { JpaCascadeTypeEditor(project) }
    private val myEntitySchemaEditor: PTableCellEditor by lazy { JpaSchemaEditor(project) }
    private val myEntityCatalogEditor: PTableCellEditor by lazy { JpaCatalogEditor(project) }
    private val myOrderByEditor: PTableCellEditor by lazy { JpaOrderByEditor(project) }
    private val myConstraintEditor: PTableCellEditor by lazy { ConstraintGroupEditor() }
    private val myConstraintRegexpEditor: PTableCellEditor by lazy { ConstraintRegexpEditor(project) }
    private val myGeneratorNameEditor: PTableCellEditor by lazy { JpaGeneratorNameEditor(project) }

    /**
     * Branches are tried top to bottom and the first true one wins, so their order decides the
     * result for any item that is of several types at once. The choice is made from the item
     * alone.
     */
    override fun getCellEditor(item: PTableItem<*>, column: Int): PTableCellEditor? =
        when {
            // An item that carries its own editor takes priority over every type check below it.
            item is EditorOwner -> item.editor
            item is ConstraintItem -> myConstraintEditor
            item is EntityListenerAttributeItem -> myEntityListenerEditor
            item is ItemWithActionButton -> myItemWithActionButtonEditor
            // An item that fails the three checks above and is not an InspectorModelItem gets
            // null, meaning no editor. Only InspectorModelItem rows reach the remaining branches
            // and the default.
            item !is InspectorModelItem<*, *> -> null
            item is NameAttributeItem -> myAttributeNameEditor
            item is TypeAttributeItem -> myMemberReturnTypeEditor
            item is ClassPackageModelItem -> myPackageEntityEditor
            item is ClassNameModelItem -> myClassNameEntityEditor
            item is ColumnsAutocompletionIndexItem -> myEntityColumnNamesEditor
            item is SchemaEntityItem -> myEntitySchemaEditor
            item is CatalogEntityItem -> myEntityCatalogEditor
            item is OrderByAttributeItem -> myOrderByEditor
            item is SdObjectModelItem -> myObjectPropertyEditor
            item is ReferenceOptionsTableItem -> myReferenceEditor
            // Checked before plain OptionsTableItem, so an item of both types gets the action
            // combo editor.
            item is OptionsWithActionTableItem<*> -> myComboEditorWithAction
            // Strict option lists get a new JpaComboEditor on every call instead of a cached one.
            // Non-strict lists share the single autocomplete editor.
            item is OptionsTableItem<*> -> if (item.isStrict) JpaComboEditor() else myAutoCompleteEditor
            item is BooleanTableItem -> myBooleanEditor
            // Tested before the NumberTableItem branch, so a long row that is also a
            // NumberTableItem gets myLongEditor. If the two branches were swapped, that row would
            // match the integer branch first and get myIntegerEditor.
            item is NumberTableItem.LongTableItem -> myLongEditor
            item is NumberTableItem -> myIntegerEditor
            // The cascade, regexp and generator-name branches come after the generic option,
            // boolean and number branches. They therefore apply only to items that matched none of
            // those.
            item is CascadeAttributeItem -> myCascadeTypeEditor
            item is ConstraintRegexpItem -> myConstraintRegexpEditor
            // An InspectorModelItem that matches none of these branches falls through to the
            // shared default editor.
            item is GeneratorNameAttributeItem -> myGeneratorNameEditor
            else -> myDefaultEditor
        }

}
