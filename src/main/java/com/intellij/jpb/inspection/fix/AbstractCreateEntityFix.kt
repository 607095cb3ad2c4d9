/*
 * Base for quick fixes that create an entity or related class from a usage and, when the usage is
 * a field's type reference, turn that field into a mapped attribute of the new class. invoke
 * prepares the element for writing and delegates creation to createEntity. It then binds the
 * reference to the first class of the result in a write action, fills the attribute model
 * according to the result's ReferenceType, and commits the model back to PSI through EntityWriter.
 * isReferenceType and collectionType both derive from refElement, the member that TemplateHelper
 * finds for the reference.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.FileModificationService
import com.intellij.codeInsight.daemon.QuickFixBundle
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.action.creation.entity.ReferenceType
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn
import com.intellij.jpa.jpb.model.util.annotation.JoinTable
import com.intellij.jpb.util.InverseAttributeUtils
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiReference

abstract class AbstractCreateEntityFix(val ref: PsiReference) : BaseIntentionAction() {
  /**
   * Recomputed on every access: it is null when the element is invalid, has no manager or has no
   * TemplateHelper, and otherwise it is the member the reference belongs to.
   */
  private val refElement: PsiMember?
    get() {
      val element = ref.element
      if (!element.isValid) {
        return null
      }
      if (element.manager == null) {
        return null
      }

      val helper = TemplateHelper.getInstance(element) ?: return null
      return helper.getFieldFromReference(ref) as PsiMember?
    }

  /**
   * Lazy, so it is computed from the field on first use and then kept; it is null when there is no
   * field.
   */
  protected val collectionType: Datatypes.CollectionDatatype? by lazy { refElement?.let { EntityUtil.getCollectionType(it) } }

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    file ?: return false
    if (!JpaUtils.isJpaProject(project, file.module)) {
      return false
    }
    // Hidden when the reference resolves to a class member that is itself a PsiClass; otherwise it
    // is offered only in files that contain an entity.
    return if (isReferenceType() && refElement is PsiClass) {
      false
    } else EntityUtil.isContainEntity(file)
  }

  final override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    file ?: return

    val element = ref.element
    // Stops if the element's file cannot be made writable.
    if (!FileModificationService.getInstance().preparePsiElementForWrite(element)) return

    val newEntityInfo = createEntity(project, element, file) ?: return

    // For a reference that is not a field type, creating the class is the whole job.
    if (!isReferenceType()) return

    val newEntityClass = HPsiUtil.getFirstClass(newEntityInfo.entity) ?: return
    // invoke does not start in a write action, so the binding is wrapped in one; a result that is
    // not a PsiMember ends the fix.
    val psiField = runWriteAction { TemplateHelper.getInstance(file)?.bindToElement(ref, newEntityClass) } as? PsiMember ?: return

    val entityClass = EntityUtil.getEntityClass(file) ?: return

    val entityAttributePsi = EntityAttributePsi.getInstance(psiField)
    // An invalid attribute model stops the fix before anything is committed.
    if (!entityAttributePsi.isValid) return
    val entityAttribute = entityAttributePsi.model

    val cardinality = newEntityInfo.referenceType.cardinality
    val helper = EntityDesignHelper.getInstance(project)
    // Only reference types that carry a cardinality become associations; the others are adjusted
    // by the when below.
    if (cardinality != null) {
      entityAttribute.mappingType = EntityAttribute.MappingType.ASSOCIATION
      entityAttribute.cardinality = cardinality
      entityAttribute.isReadOnly = false

      //single-valued relations get a join column; only one to one is marked as owner
      if (!cardinality.isMany) {
        entityAttribute.isOwner = cardinality === EntityAttribute.Cardinality.ONE_TO_ONE
        entityAttribute.columnPhysical = helper.generateAttributeColumnName(entityAttribute)
      }
    }
    // Keeps the field's collection kind, so a collection field becomes a collection of the new
    // entity.
    entityAttribute.collectionType = this.collectionType
    entityAttribute.type = EntityPsi.getInstance(newEntityClass)

    when (newEntityInfo.referenceType) {
      ReferenceType.TRANSIENT -> {
        entityAttribute.isTransient = true
      }
      ReferenceType.EMBEDDED -> {
        entityAttribute.mappingType = EntityAttribute.MappingType.EMBEDDED
      }
      ReferenceType.MANY_TO_MANY -> {
        val entity = EntityPsi.getInstance(entityClass)
        val joinTable = JoinTable(helper.generateJoinTableName(entity.table, entityAttribute.name))
        // For a self reference the owner and target share an fqn, so the suffixes "_1" and "_2"
        // keep the join and inverse join column names apart.
        val isItselfRef = entity.fqn == entityAttribute.type.fqn

        val joinColumn =
          JoinColumn(helper.generateJoinColumnName(entity, if (isItselfRef) "_1" else null),
                     helper.generateInverseJoinColumnName(entityAttribute, if (isItselfRef) "_2" else null))
        joinTable.joinColumns.add(joinColumn)
        entityAttribute.joinTable = joinTable
      }
      ReferenceType.ONE_TO_MANY -> {
        // A field that already has a JoinColumn annotation gets no inverse attribute; otherwise
        // mappedBy is set to the created inverse attribute's name, when one is created.
        if (!entityAttributePsi.member.hasAnnotation(JpaAttributeAnnotation.JoinColumn.getFqn(project, file.module))) {
          val inverseAttribute = InverseAttributeUtils.createInverseAttribute(entityAttribute, entityAttributePsi.entity, false)
          if (inverseAttribute != null) {
            entityAttribute.mappedBy = inverseAttribute.name
          }
        }
      }
      ReferenceType.MANY_TO_ONE -> {
        val joinColumn = helper.generateAttributeColumnName(entityAttribute)
        entityAttribute.columnPhysical = joinColumn
      }
      else -> {
      }
    }

    // All the model changes above reach the source only through this single commit.
    EntityWriter.getInstance(psiField).commitAttributeToPsi(entityAttributePsi.getEntity(), entityAttribute, psiField, true)
  }

  override fun getFamilyName(): String {
    return QuickFixBundle.message("create.class.from.usage.family")
  }

  protected fun isReferenceType(): Boolean {
    return refElement != null
  }

  override fun startInWriteAction(): Boolean {
    return false
  }

  /**
   * Returns null to cancel; the result's entity is bound to the reference and its referenceType
   * drives the attribute setup in invoke.
   */
  abstract fun createEntity(project: Project, element: PsiElement, file: PsiFile): EntityCreator.EntityCreateResult?
}
