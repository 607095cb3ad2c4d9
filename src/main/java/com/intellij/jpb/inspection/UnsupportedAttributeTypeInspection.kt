/*
 * Walks the entity model's attributes and keeps the field-backed ones that isUnsupported rejects.
 * Each one is reported at the type reference of its declaration. getFixes later recovers the field
 * from the reported element and decides whether assigning an existing converter is among the
 * fixes.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.UnknownDatatype
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.isSerializable
import com.intellij.jpb.inspection.fix.ChoseConverterQuickFix
import com.intellij.jpb.inspection.fix.CreateConverterFix
import com.intellij.jpb.inspection.fix.MakeFieldTransientFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement

/**
 * A persistent field whose type is not a basic (or Serializable), embeddable, entity or collection
 * type and that has no converter applied; the field's type is reported.
 */
class UnsupportedAttributeTypeInspection : AbstractEntityAnnotationInspection() {
  override fun getProblemDescriptorMessage(): String = JpaBuddyBundle.message("inspection.unsupportedAttributeType")

  override fun isApplyInspection(psiClass: PsiClass): Boolean = EntityUtil.isEntity(psiClass)

  /**
   * Only EntityAttributePsi attributes whose member is a PsiField are checked. Attributes backed
   * by other members are never reported, and mapNotNull drops any attribute whose type reference
   * has no source element.
   */
  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> =
    EntityPsi.getInstance(uClass.javaPsi).attributes.filterIsInstance<EntityAttributePsi>()
      .filter { it.member is PsiField && isUnsupported(it) }
      .mapNotNull { SUastUtils.getMemberTypeReference(it.member.toUElement())?.sourcePsi }
      .toTypedArray()

  /**
   * Every condition must hold: persistent, datatype mapping, no collection type, a type the model
   * marks as UnknownDatatype, a type class that is not Serializable, and no converter. A null
   * typeClass fails the check, so an attribute without a resolved type class is not reported.
   */
  private fun isUnsupported(attribute: EntityAttributePsi): Boolean =
    attribute.isPersistent && attribute.mappingType == EntityAttribute.MappingType.DATATYPE && attribute.collectionType == null
    && attribute.type is UnknownDatatype && attribute.typeClass.let { it != null && !it.isSerializable() } && attribute.converter == null

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    // The reported element is the type reference inside the field declaration, so the nearest
    // enclosing PsiField is the attribute's own field.
    val attribute = EntityAttributePsi.getInstance(PsiTreeUtil.getParentOfType(psiElement, PsiField::class.java))
    val type = attribute.type?.fqn
    // "Assign" is offered only where a converter or custom type for the type exists (auto-applied ones need no assigning).
    val hasConverters = JpaConverterService.getInstance(psiElement.project).getConvertersForEntityType(type, attribute.psiClass).any { !it.autoApply }
                        || HibernateCustomTypeService.getInstance(psiElement.project).getCustomTypesForEntityType(type).isNotEmpty()
    // For example, a type that has only auto-apply converters and no Hibernate custom types is
    // offered just the create-converter and make-transient fixes.
    return if (hasConverters) arrayOf(ChoseConverterQuickFix(), CreateConverterFix(), MakeFieldTransientFix())
    else arrayOf(CreateConverterFix(), MakeFieldTransientFix())
  }
}
