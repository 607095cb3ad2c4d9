/*
 * Base action that creates a new entity related to an already selected one. createElements
 * resolves the selected entity and target directory, then shows a dialog for the new entity and
 * its reference type. It creates the entity and builds an association attribute, adding it inside
 * a write command. Subclasses decide the direction through the two abstract methods: which entity
 * receives the attribute, and which entity the attribute points to.
 */
package com.intellij.jpb.action.creation.entity.related

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.entity.ReferenceType
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.action.creation.entity.CreateEntityAction
import com.intellij.jpb.inspection.fix.RefEntityCreationDialog
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceToSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferencedBySection
import com.intellij.jpb.util.InverseAttributeUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

import javax.swing.DefaultComboBoxModel

abstract class CreateWithRelationAction : CreateEntityAction() {

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiFile> {
        // Without a selected entity, no dialog is shown and nothing is created.
        val selectedEntity = getSelectedEntity(event) ?: return PsiFile.EMPTY_ARRAY
        val containingDirectory = getDirectory(directory, event)
        // The dialog's entity type field is disabled. A reference type combo box is added after
        // it, and its value later provides the cardinality.
        val refEntityDialog = object : RefEntityCreationDialog(project, containingDirectory, null) {
            override fun setupAfterEntityType() {
                referenceTypeField = ComboBox()
                entityTypeField.isEnabled = false
                addComponent(RefEntityCreationDialog.REF_FIELD_CAPTION, referenceTypeField)
                // These four choices appear in this order, so MANY_TO_ONE is the combo box's
                // initial selection.
                val types = arrayOf(
                    ReferenceType.MANY_TO_ONE,
                    ReferenceType.ONE_TO_MANY,
                    ReferenceType.MANY_TO_MANY,
                    ReferenceType.ONE_TO_ONE
                )
                referenceTypeField.model = DefaultComboBoxModel(types)
            }
        }
        val element = createEntity(project, refEntityDialog) ?: return PsiFile.EMPTY_ARRAY
        // If the created file has no class, the method stops after the entity is created, and no
        // attribute is added.
        val firstClass = HPsiUtil.getFirstClass(element.entity as PsiFile) ?: return PsiFile.EMPTY_ARRAY
        val entity = EntityPsi.getInstance(firstClass)
        val entityToInjectAttribute = getEntityToInjectAttribute(selectedEntity, entity)
        val entityToInjectInverseAttribute = getEntityToInjectInverseAttribute(selectedEntity, entity)
        val cardinality = refEntityDialog.referenceType.cardinality
        val entityToInjectAttributePsiClass = entityToInjectAttribute.psiClass
        // The attribute is named after the referenced class, in plural form for to-many
        // cardinalities. For example, a reference to Order would be named in its plural form.
        val attributeName = EntityUtil.getPluralFormEntityName(entityToInjectInverseAttribute.className, cardinality)
        // The column name comes from the attribute name, its association mapping, the cardinality
        // and the referenced entity.
        val columnName = EntityDesignHelper.getInstance(project).generateAttributeColumnName(attributeName, EntityAttribute.MappingType.ASSOCIATION,
                                                                                             cardinality, entityToInjectInverseAttribute,
                                                                                             true)
        val attribute = EntityAttributeModel(
            attributeName, entityToInjectInverseAttribute, EntityAttribute.MappingType.ASSOCIATION, columnName, cardinality)
        attribute.isPersistent = true

        // The cardinality can be null, and then none of the cardinality-specific setup applies.
        if (cardinality != null && cardinality.isMany) {
            attribute.collectionType = Datatypes.CollectionDatatype.List
            // For ONE_TO_MANY, an inverse attribute is created on the other side, and this
            // attribute is mapped by it. mappedBy stays null if no inverse attribute is returned.
            if (cardinality === EntityAttribute.Cardinality.ONE_TO_MANY) {
                val inverseAttribute = InverseAttributeUtils.createInverseAttribute(attribute, entityToInjectAttribute, false)
                attribute.mappedBy = inverseAttribute?.name
            }
            // For MANY_TO_MANY, this attribute is made the owning side of the relation.
            if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) {
                EntityUtil.makeAttributeOwner(attribute, null, entityToInjectAttribute, project)
            }
        }

        if (cardinality === EntityAttribute.Cardinality.ONE_TO_ONE) {
            attribute.isOwner = true
        }
        // The attribute is added inside a write command because it modifies PSI. The -1 is passed
        // as the insertion position argument.
        WriteCommandAction.writeCommandAction(project).run<RuntimeException> {
            val entityWriter = EntityWriter.getInstance(entityToInjectAttributePsiClass)
            entityWriter.addAttribute(entityToInjectAttribute.model, entityToInjectAttributePsiClass, attribute, -1)
        }
        return element.affectedFiles
    }

    /**
     * The selected entity is found only when the structure node is a ReferenceTo or ReferencedBy
     * section. It is the entity of that section's parent, which is assumed to be a
     * JpaEntitySection.
     */
    protected open fun getSelectedEntity(event: AnActionEvent): EntityPsi? {
        return when (val node = event.getData(StructureKeys.STRUCTURE_NODE)) {
            is ReferenceToSection, is ReferencedBySection -> {
                val entitySection = (node as AbstractTreeNode<*>).parent as JpaEntitySection
                entitySection.entity
            }

            else -> null
        }
    }

    /**
     * The directory comes from the unit of the current structure node, falling back to the
     * directory passed in.
     */
    protected open fun getDirectory(directory: PsiDirectory, event: AnActionEvent): PsiDirectory {
        val node = event.getData(StructureKeys.STRUCTURE_NODE)
        return getDirectoryFromUnit(node, event.project) ?: directory
    }

    /**
     * This is the entity that receives the new attribute.
     */
    abstract fun getEntityToInjectAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi
    /**
     * This is the entity the new attribute refers to, which also supplies its name.
     */
    abstract fun getEntityToInjectInverseAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi

    /**
     * The super call's result is kept. The action is additionally hidden on the
     * JpaStructureToolBar and whenever an IDE view is present in the context.
     */
    override fun customUpdate(e: AnActionEvent, project: Project) {
        super.customUpdate(e, project)
        val notToolbar = !isActionInPlace(e, "JpaStructureToolBar")
        e.presentation.setEnabledAndVisible(notToolbar && e.presentation.isEnabledAndVisible && LangDataKeys.IDE_VIEW.getData(e.dataContext) == null)
    }
}
