/*
 * Offers, for a field of an entity class, a popup of index operations: create an index on its
 * column, create a unique constraint on it, or add the column to an existing index or constraint.
 * isAvailable resolves the field from a smart pointer or the caret, filters out attributes that
 * cannot carry an index, and stores the attribute name for display. It then decides by comparing
 * the column with the entity's indexes and unique constraints. invoke resolves the same field
 * again and builds the popup. Each chosen IndexAction edits the EntityModel and commits it back to
 * the entity's PSI class.
 */
package com.intellij.jpb.intention

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ui.ColoredListCellRenderer
import java.util.LinkedList
import javax.swing.Icon
import javax.swing.JList
import javax.swing.ListSelectionModel
import org.jetbrains.annotations.Nls
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUastParentOfType

/**
 * Resolves the nearest UAST parent of type T. With a pointer, it starts from the pointer's
 * element. Otherwise it starts from the PSI element at the caret, but only when the system
 * property idea.platform.prefix is set and non-empty. Every other case, including a pointer whose
 * element is gone, yields null.
 */
inline fun <reified T: UElement> SmartPsiElementPointer<PsiElement>?.getElement(editor: Editor?, file: PsiFile?): T? {
    return if (this != null) {
        this.element?.getUastParentOfType()
    } else if (editor != null && file != null) {
        if (System.getProperty("idea.platform.prefix").isNullOrEmpty())
            return null
        val offset = editor.caretModel.offset
        file.findElementAt(offset)?.getUastParentOfType()
    } else {
        null
    }
}

class CreateIndexByAttributeIntention(psiElement: PsiElement? = null) :
    JpaBaseIntentionAction(),
    Iconable,
    InspectorAction,
    PriorityAction {
    companion object {
        /**
         * This shared instance is built without an element, so its pointer is null and it resolves
         * the field from the caret. Its attributeName is whatever the last isAvailable call
         * stored.
         */
        val INSTANCE = CreateIndexByAttributeIntention()
    }

    /**
     * Points to the element this instance was created for, so that element can still be found
     * after PSI edits. It is null when no element was passed, and then isAvailable and invoke fall
     * back to the caret.
     */
    val pointer: SmartPsiElementPointer<PsiElement>? = psiElement?.let { SmartPointerManager.createPointer(it) }

    /** экземпляр:
     *  если интеншен для вызова через инспектор, то он имеет аттрибут pointer
     *  и имеет возможность вызываться на элементе, на котором стоит акршн
     *  если интеншен для вызова через горячие клавиши, то он не имеет аттрибута pointer
     *  и имеет возможность вызываться, когда кэрилн стоит на элемента аттракшина
     * */
    var attributeName: String = ""

    /**
     * The text embeds attributeName, so it depends on isAvailable having run first. Before that,
     * it is built with an empty name.
     */
    override fun getFamilyName(): String =
        JpaModelBundle.message("CreateAttributeWindow.createIndexOrConstraintByAttribute", attributeName)

    override fun getText(): String = getFamilyName()

    /**
     * False lets invoke show the chooser popup without holding a write action. Edits happen later,
     * from the popup callbacks through EntityWriter.
     */
    override fun startInWriteAction(): Boolean = false

    /**
     * Checks run in order: editor and base availability, an entity class at the caret, then the
     * field under the cursor and its column. Any null along the way yields false.
     */
    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (editor == null || !super.isAvailable(project, editor, file)) return false
        file ?: return false
        val selectedClass = SUastUtils.getSelectedClass(file, editor) ?: return false
        if (!EntityUtil.isEntity(selectedClass)) {
            return false
        }

        // The field comes from the pointer when this instance was made for a specific element.
        // Otherwise it comes from the caret, under the same idea.platform.prefix guard as
        // getElement.
        val elementUndercursor = if (pointer != null) {
            pointer.element?.getUastParentOfType<UField>()
        }
        else if (System.getProperty("idea.platform.prefix").isNullOrEmpty()) { // если pointer == null, значит это вызов через alt+enter
            null
        } else {
            file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
        }
        // Only fields whose javaPsi is a PsiField qualify. An attribute without a column also
        // makes the intention unavailable.
        val javaField = (elementUndercursor?.javaPsi as? PsiField) ?: return false
        val infoObject = EntityAttributePsi(javaField)
        val column = infoObject.getColumn() ?: return false
        val entity = infoObject.getEntity()

        // Rejects an entity that is missing, invalid, embeddable or a mapped superclass. Also
        // rejects a to-many attribute and an association attribute on the non-owning side.
        if (entity == null || !entity.isValid
            || entity.isEmbeddable
            || entity.isMappedSuperclass
            || infoObject.isCardinalityMany
            || (infoObject.getMappingType() == EntityAttribute.MappingType.ASSOCIATION && !infoObject.isOwner)
        ) {
            return false
        }

        // Stored as a side effect for getFamilyName, ActionsCellRenderer and
        // AddToExistingIndexAction. A null name becomes an empty string.
        attributeName = infoObject.getName() ?: ""

        // Available when at least one popup item would be offered, mirroring createListItems.
        // Example with column email: indexes [idx(email)] and no unique constraints make the
        // second check true, so it is offered. Indexes [idx(email)] and constraints [uc(email)]
        // with nothing else make all three false, so it is not.
        if (!(isNotExistIndexWithOnlyAttr(column, entity.indexes) ||
                    isNotExistIndexWithOnlyAttr(column, entity.uniqueConstraints) ||
                    isExistsIndexWithoutSpecifiedAttribute(column, entity))
        ) {
            return false
        }

        return true
    }

    /**
     * Repeats the field lookup instead of reusing isAvailable's result. It returns without a popup
     * when the field cannot be found.
     */
    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val elementUndercursor = if (pointer != null) {
            pointer.element?.getUastParentOfType<UField>()
        }
        else if (System.getProperty("idea.platform.prefix").isNullOrEmpty()) {
            null
        } else {
            file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
        }
        val javaField = (elementUndercursor?.javaPsi as? PsiField) ?: return
        val infoObject = EntityAttributePsi(javaField)
        createPopupForActions(project, file, infoObject)
    }

    /**
     * True when any index or unique constraint does not yet list the column, so there is somewhere
     * to add it. An entity with neither gives false.
     */
    private fun isExistsIndexWithoutSpecifiedAttribute(
        attributeToSearch: String,
        entity: EntityPsi
    ) = (entity.indexes + entity.uniqueConstraints).any { !it.attributes.contains(attributeToSearch) }

    /**
     * True unless some entry consists of exactly this one column. An index on (email, name) does
     * not count, and an empty list gives true.
     */
    private fun isNotExistIndexWithOnlyAttr(attributeToSearch: String, indexes: List<Index>) =
        indexes.none { it.attributes.size == 1 && it.attributes.first() == attributeToSearch }

    /**
     * The model is taken once and handed to the chosen action, which mutates and commits it.
     * getEntity() must be non-null here, which isAvailable checks.
     */
    private fun createPopupForActions(project: Project, file: PsiFile, entityAttributePsi: EntityAttributePsi) {
        val entity = entityAttributePsi.getEntity()!!.model
        JBPopupFactory.getInstance().createPopupChooserBuilder(createListItems(project, entityAttributePsi))
            .setRenderer(ActionsCellRenderer())
            .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
            .setItemChosenCallback {
                // IndexAction declares invoke as an operator, so the chosen item is called
                // directly with file, attribute and model.
                it.invoke(file, entityAttributePsi, entity)
            }
            .setTitle(JpaModelBundle.message("CreateAttributeWindow.indexesAndConstraints"))
            .createPopup()
            .showCenteredInCurrentWindow(project)
    }

    /**
     * Adds one item per condition that isAvailable ORs together, in the order index, unique
     * constraint, add to existing. An attribute without a column gets an empty list.
     */
    private fun createListItems(project: Project, entityAttributePsi: EntityAttributePsi): List<IndexAction> {
        val actions = mutableListOf<IndexAction>()

        val column = entityAttributePsi.getColumn() ?: return emptyList()
        val entity = entityAttributePsi.getEntity()!!

        if (isNotExistIndexWithOnlyAttr(column, entity.indexes))
            actions += CreateIndexAction(project)
        if (isNotExistIndexWithOnlyAttr(column, entity.uniqueConstraints))
            actions += CreateConstraintAction(project)

        if (isExistsIndexWithoutSpecifiedAttribute(column, entity))
            // Passes the outer attributeName, which isAvailable must already have set.
            actions += AddToExistingIndexAction(project, attributeName)

        return actions
    }

    override fun getIcon(flags: Int): Icon = JpbIcons.Jpa.Index

    /**
     * Limits this InspectorAction to entity attribute inspector models.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> =
        listOf(AttributeItem.EntityAttributeInspectorModel::class.java)

    override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.HIGH

    /**
     * Inner so that the caption can read the outer attributeName. A null value draws nothing.
     */
    inner class ActionsCellRenderer : ColoredListCellRenderer<IndexAction>() {
        override fun customizeCellRenderer(
            list: JList<out IndexAction>,
            value: IndexAction?,
            index: Int,
            selected: Boolean,
            hasFocus: Boolean,
        ) {
            value ?: return
            icon = value.getIcon()
            append(value.getCaption(attributeName))
        }
    }

    /**
     * Each popup entry supplies an icon, a caption and an invoke that edits the EntityModel.
     * commitEntity then writes the result back.
     */
    abstract class IndexAction(val project: Project) {
        protected val entityDesignHelper: EntityDesignHelper = EntityDesignHelper.getInstance(project)

        abstract fun getIcon(): Icon

        @Nls
        abstract fun getCaption(attributeName: String): String

        abstract operator fun invoke(file: PsiFile, attribute: EntityAttributePsi, model: EntityModel)

        /**
         * Casts the model to Entity, which throws for any other EntityModel. It then writes the
         * model to the PSI class of the attribute's entity.
         */
        protected fun commitEntity(file: PsiFile, model: EntityModel, attribute: EntityAttributePsi) {
            val entityWriter = EntityWriter.getInstance(file)
            entityWriter.commitEntityToPsiWithoutAttribute(
                model as Entity,
                attribute.getEntity()!!.psiClass
            )
        }
    }

    /**
     * Open so that CreateConstraintAction can reuse getColumns.
     */
    open class CreateIndexAction(project: Project) : IndexAction(project) {
        override fun getIcon(): Icon = JpbIcons.Jpa.Index
        override fun getCaption(attributeName: String): String =
            JpaModelBundle.message("CreateAttributeWindow.createIndexByAttribute", attributeName)

        override operator fun invoke(file: PsiFile, attribute: EntityAttributePsi, model: EntityModel) {
            val columns = getColumns(attribute)

            // The name is generated from the entity and the ordered column list. The new Index is
            // appended to the model's indexes and reaches the source only through commitEntity.
            val indexName = entityDesignHelper.generateIndexName(model as Entity, columns.toList(), false)
            model.indexes.add(
                Index(
                    indexName,
                    columns,
                    false,
                    false
                )
            )

            commitEntity(file, model, attribute)
        }

        /**
         * Embedded attributes expand to the keys of resolveEmbeddedAttributes, and the
         * LinkedHashSet keeps them in order without duplicates. A plain attribute gives its single
         * column, or an empty set when it has none.
         */
        protected fun getColumns(attribute: EntityAttributePsi): LinkedHashSet<String> {
            return if (attribute.isEmbedded) {
                entityDesignHelper.resolveEmbeddedAttributes(attribute, LinkedList()).keys.toCollection(
                    LinkedHashSet()
                )
            } else {
                val column = attribute.getColumn() ?: return LinkedHashSet()
                linkedSetOf(column)
            }
        }
    }

    /**
     * Uses the same column rules as CreateIndexAction, but the name comes from
     * generateConstraintName and the Index goes to uniqueConstraints.
     */
    class CreateConstraintAction(project: Project) : CreateIndexAction(project) {
        override fun getIcon(): Icon = JpbIcons.Jpa.CheckConstraint

        override fun getCaption(attributeName: String): String =
            JpaModelBundle.message("CreateAttributeWindow.createConstraintByAttribute", attributeName)

        override operator fun invoke(file: PsiFile, attribute: EntityAttributePsi, model: EntityModel) {
            val columns = getColumns(attribute)
            val indexName = entityDesignHelper.generateConstraintName(model as Entity, columns.toList())

            model.uniqueConstraints.add(
                Index(
                    indexName,
                    columns,
                    false,
                    true
                )
            )

            commitEntity(file, model, attribute)
        }
    }

    /**
     * Does not change the model at once. It opens a second popup listing every index and unique
     * constraint that lacks the column, and the edit happens when one is chosen.
     */
    class AddToExistingIndexAction(project: Project, val attributeName: String) : IndexAction(project) {
        override fun getIcon(): Icon = JpbIcons.Jpa.Index
        override fun getCaption(attributeName: String): String =
            JpaModelBundle.message("CreateAttributeWindow.addColumnToExistConstraintOrIndex", attributeName)

        override operator fun invoke(file: PsiFile, attribute: EntityAttributePsi, model: EntityModel) {
            val result = mutableListOf<Index>()
            (model.indexes + model.uniqueConstraints).filterTo(result) { !it.attributes.contains(attribute.getColumn()) }

            createPopupForIndexesAndConstraints(project, result, attribute, model, file)
        }

        private fun createPopupForIndexesAndConstraints(
            project: Project,
            result: MutableList<Index>,
            attribute: EntityAttributePsi, model: EntityModel,
            file: PsiFile,
        ): JBPopup = JBPopupFactory.getInstance().createPopupChooserBuilder(result)
            .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
            .setTitle(JpaModelBundle.message("CreateAttributeWindow.chooseExistingIndex"))
            .setRenderer(IndexesCellRenderer())
            .setItemChosenCallback {
                // Adds the column to the chosen entry's attributes, then commits the whole model.
                it.attributes.add(attribute.getColumn())
                commitEntity(file, model, attribute)
            }
            .createPopup()
            .also { it.showCenteredInCurrentWindow(project) }


        inner class IndexesCellRenderer : ColoredListCellRenderer<Index>() {
            override fun customizeCellRenderer(
                list: JList<out Index>,
                value: Index?,
                index: Int,
                selected: Boolean,
                hasFocus: Boolean,
            ) {
                value ?: return
                // Indexes and constraints share this list, so isConstraint picks the icon that
                // tells them apart.
                icon = if (value.isConstraint) JpbIcons.Jpa.CheckConstraint else JpbIcons.Jpa.Index
                append(value.name.toString())
            }
        }
    }
}
