/*
 * Matches members between a DTO class and an entity class by name and compatible type, in both
 * mapping directions. Both public lookups delegate to one search. It takes the first same-named
 * field or record component whose type accepts the source type, or that is an association to the
 * same entity. For interface targets it falls back to a getter. Association checks resolve the
 * DTO-side type to its entity through the entity DTO service, optionally through a one-parameter
 * wrapper. That resolution is cached per member until any PSI change.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.util.getType
import com.intellij.jpb.reference.fieldsAndRecordsNoLightCheck
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PropertyUtil
import com.intellij.psi.util.PsiModificationTracker

class DefaultDtoFieldSearcher(val project: Project) : DtoFieldSearcherEp {

  private val cacheManager = CachedValuesManager.getManager(project)

  private val dtoService = EntityDtoService.getInstance(project)

  /**
   * Ищет в [dtoClass] поле с тем же именем, что и [psiMember], и совместимым типом
   * (или эквивалентной ассоциацией). Для интерфейсов дополнительно ищется геттер.
   */
  private fun getFieldWithTheSameTypeAndName(dtoClass: PsiClass, psiMember: PsiMember, direction: MappingDirection): List<PsiMember> =
    psiMember.getType()?.let { type ->
      psiMember.name?.let { name ->
        dtoClass.fieldsAndRecordsNoLightCheck.firstOrNull {
          // The candidate's type must be assignable from the source member's type. When it is not,
          // the association check can still match.
          it.name == name &&
            (it.getType()?.isAssignableFrom(type) == true ||
              areAssociationFieldsEquivalents(psiMember, it, direction))
        }?.let { listOf(it) }
          ?: dtoClass.takeIf { it.isInterface }
            ?.allMethods?.firstOrNull {
              // Interfaces expose properties as getters, so the name is derived from the field
              // name, as name gives getName. With no type passed, the boolean is-prefix is not
              // chosen.
              it.name == PropertyUtil.suggestGetterName(name, null, null) &&
                (it.getType()?.isAssignableFrom(type) == true ||
                  areAssociationFieldsEquivalents(psiMember, it, direction))
            }?.let { listOf(it) }
      }
    } ?: emptyList()

  override fun getEntityFields(dtoClass: PsiClass,
                               entityClass: PsiClass,
                               dtoField: PsiMember): List<PsiMember> =
    getFieldWithTheSameTypeAndName(entityClass, dtoField, MappingDirection.TO_ENTITY)

  override fun getDtoFields(entityClass: PsiClass, dtoClass: PsiClass, field: PsiField): List<PsiMember> =
    getFieldWithTheSameTypeAndName(dtoClass, field, MappingDirection.FROM_ENTITY)


  /**
   * Являются ли поля ассоциациями на одну и ту же сущность.
   * Поле-источник (по направлению [direction]) должно иметь dto-тип (или обертку над dto-типом),
   * второе поле - тип сущности (или такую же обертку над типом сущности).
   */
  private fun areAssociationFieldsEquivalents(
    dtoField: PsiMember,
    entityField: PsiMember,
    direction: MappingDirection
  ): Boolean {
    // Whatever the direction, field ends up as the DTO-side member and otherField as the
    // entity-side member, since callers pass their source member first.
    val (field, otherField) = when {
      direction == MappingDirection.TO_ENTITY -> dtoField to entityField
      else -> entityField to dtoField
    }

    val (entityClass, returnClass) = field.getEntityAndWrapperClasses() ?: return false
    val otherFieldType = otherField.getType() as? PsiClassReferenceType ?: return false
    val otherFieldClass = otherFieldType.resolve() ?: return false
    // Plain DTO type: equivalent when the other member's class is the mapped entity or one of its
    // supertypes, e.g. a UserDto field against a User field.
    if (returnClass == null) {
      return entityClass == otherFieldClass || entityClass.isInheritor(otherFieldClass, true)
    }
    // Wrapped DTO type, as ArrayList<UserDto>: the other member's class must be the wrapper or a
    // supertype, as Collection. Its first type argument must be the entity or a supertype, as
    // Collection<User>.
    val associationClass = (otherFieldType.parameters.firstOrNull() as? PsiClassReferenceType)?.resolve() ?: return false
    if (!returnClass.isInheritor(otherFieldClass, true) && returnClass != otherFieldClass) {
      return false
    }
    return entityClass.isInheritor(associationClass, true) || entityClass == associationClass
  }

  /**
   * Сущность, соответствующая dto-типу поля, и класс-обертка,
   * если тип поля параметризован одним аргументом.
   */
  private fun PsiMember.getEntityAndWrapperClasses(): Pair<PsiClass, PsiClass?>? = cacheManager.getCachedValue(this) {
    // Failed lookups are cached too, under the global modification count, so they are not
    // recomputed until PSI changes.
    val emptyResult = CachedValueProvider.Result.create<Pair<PsiClass, PsiClass?>>(null, PsiModificationTracker.MODIFICATION_COUNT)
    val referenceType = getType() as? PsiClassReferenceType ?: return@getCachedValue emptyResult
    // Only zero or one type argument is handled; a type with two or more arguments gives no
    // result.
    val result: Pair<PsiClass, PsiClass?> = when (referenceType.parameterCount) {
      0 -> {
        val entityClass = referenceType.resolve()?.let { dtoService.findEntityByDtoClass(it) }
          ?: return@getCachedValue emptyResult
        entityClass to null
      }
      1 -> {
        val firstParameter = referenceType.parameters.first() as? PsiClassReferenceType
          ?: return@getCachedValue emptyResult
        val entityClass = firstParameter.resolve()?.let { dtoService.findEntityByDtoClass(it) }
          ?: return@getCachedValue emptyResult
        val wrapperClass = referenceType.resolve() ?: return@getCachedValue emptyResult
        entityClass to wrapperClass
      }
      else -> return@getCachedValue emptyResult
    }
    CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
  }
}
