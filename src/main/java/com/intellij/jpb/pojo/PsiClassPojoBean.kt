/*
 * Turns a PsiClass into a PojoBean by mapping its fields to entity attributes. The bean keeps only
 * a smart pointer and re-resolves the class on every property read, through EntityPsiClassResolver
 * when one exists, so attributes are rebuilt from fields each time rather than cached. Fields of
 * basic, listed or primitive-array type, and non-collection enums, become PSI-backed attributes.
 * Collections of known types become datatype model attributes. Other referenced classes become
 * associations typed by a nested PojoEntityModel wrapping another bean, and equality rests on fqn
 * alone.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.core.KotlinAsJavaSmartPointerFactory
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsiClassResolver
import com.intellij.jpa.jpb.model.util.AttributeUtil
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiType
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.ClassUtil

open class PsiClassPojoBean(psiClass: PsiClass) : PojoBean {
  companion object {
    /**
     * Fully qualified names that count as plain values rather than associations; matching is an
     * exact string comparison against canonical type text.
     */
    val MONGO_BASIC_TYPES: Array<String> = arrayOf(
      "org.bson.types.ObjectId",
      "org.bson.types.Decimal128",
      "org.bson.types.BasicBSONList",
      "java.util.concurrent.atomic.AtomicInteger",
      "java.util.concurrent.atomic.AtomicLong",
      "java.time.ZoneId",

      "org.springframework.data.geo.Box",
      "com.mongodb.client.model.geojson.Polygon",
      "org.springframework.data.geo.Circle",
      "org.springframework.data.geo.Point",
      "org.springframework.data.mongodb.core.geo.GeoJsonPoint",
      "org.springframework.data.mongodb.core.geo.GeoJsonMultiPoint",
      "org.springframework.data.mongodb.core.geo.Sphere",
      "org.springframework.data.mongodb.core.geo.GeoJsonPolygon",
      "org.springframework.data.mongodb.core.geo.GeoJsonMultiPolygon",
      "org.springframework.data.mongodb.core.geo.GeoJsonLineString",
      "org.springframework.data.mongodb.core.geo.GeoJsonMultiLineString",
    )

    /**
     * Lookups use this private copy, so writing into the public array after the companion is
     * initialized does not change which types count as known.
     */
    private val ANOTHER_KNOWN_BASIC_TYPES = MONGO_BASIC_TYPES.clone()

  }

  /**
   * Getters go through the psiClass property, which reads this pointer, rather than holding on to
   * the constructor argument.
   */
  private val psiClassPointer: SmartPsiElementPointer<PsiClass> = EntityUtil.ra {
    KotlinAsJavaSmartPointerFactory.createPointer(psiClass)
  }

  /**
   * Yields an empty string when the class cannot be resolved or has no qualified name, and equals
   * and hashCode inherit that value.
   */
  override val fqn: String
    get() = psiClass?.qualifiedName ?: ""

  override val className: String
    get() = psiClass?.name ?: ""

  /**
   * Unlike fqn and className, this yields null rather than an empty string when no qualified name
   * is available.
   */
  override val packageName: String?
    get() {
      val qualifiedName = psiClass?.qualifiedName ?: return null
      return ClassUtil.extractPackageName(qualifiedName)
    }

  /**
   * PSI-backed attributes are checked through PojoBeanUtils.isIdAttr, while model attributes use
   * the isId flag set in createEntityAttribute; the first match in allFields order wins.
   */
  override val idAttributeOrNull: EntityAttribute?
    get() = allAttributes.firstOrNull {
      val attrPsi = it.psiElement as? PsiMember
      if (attrPsi != null) PojoBeanUtils.isIdAttr(attrPsi) else it.isId
    }

  /**
   * An unresolved class gives false here, since null == false is false.
   */
  override val isBaseEntity: Boolean
    get() = psiClass?.isWritable == false

  override val isMappedSuperclass: Boolean
    get() = false

  override val psiClass: PsiClass?
    get() {
      // A resolver may swap in a different class; without one, or when it returns null, the
      // pointer's element is used.
      val resolved = EntityUtil.ra { psiClassPointer.element } ?: return null
      val classResolver: EntityPsiClassResolver? = EntityPsiClassResolver.getInstance(resolved)
      return classResolver?.resolveClass(resolved) ?: resolved
    }

  override val allAttributes: List<EntityAttribute>
    get() = calculateAllAttributes(psiClass)


  private fun calculateAllAttributes(psiClass: PsiClass?): List<EntityAttribute> {
    val psiAllProperties = psiClass
      ?.allFields
      ?: return emptyList()

    return calculateAttributes(psiAllProperties)
  }

  /**
   * Shared by allAttributes and by PojoEntityModel for its declared-only and inherited-only
   * subsets; fields rejected by createEntityAttribute are dropped.
   */
  fun calculateAttributes(fields: Array<PsiField>): List<EntityAttribute> {
    return fields
      .filter(PojoBeanUtils::isValidPojoFieldModifiers)
      .mapNotNull { createEntityAttribute(it) }
  }

  private fun isKnownType(memberType: PsiType): Boolean {
    // A strict basic-datatype match is tried first, then the extra list.
    if (Datatypes.BasicDatatype.getInstanceStrict(memberType) != null) {
      // Primitive types
      return true
    }

    val memberTypeText = memberType.canonicalText
    return ANOTHER_KNOWN_BASIC_TYPES.contains(memberTypeText)
  }

  private fun isKnownType(typeFqn: String): Boolean {
    if (Datatypes.BasicDatatype.getInstanceStrict(typeFqn) != null) {
      // Primitive types
      return true
    }

    return ANOTHER_KNOWN_BASIC_TYPES.contains(typeFqn)
  }

  private fun createEntityAttribute(member: PsiField): EntityAttribute? {
    // Fields with no resolvable member type are skipped entirely.
    val memberType = AttributeUtil.getMemberType(member) ?: return null
    if (isKnownType(memberType)) {
      return EntityAttributePsi.getInstance(member)
    }

    // For example an int[] field stays a PSI attribute, while an array of objects falls through to
    // the reference checks.
    if (memberType is PsiArrayType) {
      if (memberType.componentType is PsiPrimitiveType) {
        return EntityAttributePsi.getInstance(member)
      }
    }

    val attribute = EntityAttributeModel().also {
      it.name = EntityUtil.getPropertyName(member)
    }

    val collectionType = EntityUtil.getCollectionType(member)
    // Without a referenced class the field yields no attribute at all.
    val referencedClass = AttributeUtil.getReferencedClass(member) ?: return null
    if (collectionType == null) {
      if (referencedClass.isEnum) {
        return EntityAttributePsi.getInstance(member)
      }
    }
    else {
      // For a List<org.bson.types.ObjectId> field the referenced class is ObjectId, which is
      // listed, so the attribute becomes DATATYPE typed by the whole canonical text,
      // java.util.List<org.bson.types.ObjectId>.
      val referencedFqn = referencedClass.qualifiedName
      if (referencedFqn != null && isKnownType(referencedFqn)) {
        attribute.mappingType = EntityAttribute.MappingType.DATATYPE
        attribute.type = Datatypes.BasicDatatype.createUnsafe(memberType.canonicalText)
        return attribute
      }
    }

    attribute.isId = PojoBeanUtils.isIdAttr(member)
    // Every remaining field is an association: a single reference is MANY_TO_ONE and a collection
    // is ONE_TO_MANY.
    attribute.mappingType = EntityAttribute.MappingType.ASSOCIATION
    // The nested model computes its attributes only when read, so a class that refers to itself
    // does not recurse here.
    attribute.type = PojoEntityModel(referencedClass)
    attribute.collectionType = collectionType
    attribute.cardinality = if (collectionType == null)
      EntityAttribute.Cardinality.MANY_TO_ONE
    else
      EntityAttribute.Cardinality.ONE_TO_MANY

    return attribute
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Instances of a subclass never equal a PsiClassPojoBean, even with the same fqn.
    if (javaClass != other?.javaClass) return false

    other as PojoBean

    if (fqn != other.fqn) return false

    return true
  }

  override fun hashCode(): Int {
    return fqn.hashCode()
  }

  class PojoEntityModel(pojoClass: PsiClass)
    : EntityModel(pojoClass.name, ClassUtil.extractPackageName(pojoClass.qualifiedName)) {

    val pojoBean: PsiClassPojoBean = PsiClassPojoBean(pojoClass)

    override val allAttributes: List<EntityAttribute>
      get() = pojoBean.allAttributes

    /**
     * Uses declared fields only, and builds a fresh list on every read.
     */
    override val attributes: MutableList<EntityAttribute>
      get() = pojoBean.calculateAttributes(pojoBean.psiClass?.fields ?: emptyArray()).toMutableList()

    override val inheritedAttributes: List<EntityAttribute>
      get() {
        val psiClass = pojoBean.psiClass ?: return emptyList()
        // Inherited attributes are all fields minus the class's own fields.
        return pojoBean.calculateAttributes((psiClass.allFields.toList() - psiClass.fields.toSet()).toTypedArray())
      }
  }
}
