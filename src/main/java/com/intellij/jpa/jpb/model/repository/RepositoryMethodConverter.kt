package com.intellij.jpa.jpb.model.repository

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.model.Part
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiType
import com.intellij.psi.util.InheritanceUtil

/**
 * Writes a derived repository method as the JPQL query Spring Data would run for it, e.g.
 * `findByLastNameAndAgeGreaterThanOrderByAgeDesc` of a `Customer` repository as
 * `select c from Customer c where c.lastName = ?1 and c.age > ?2 order by c.age desc`.
 */
class RepositoryMethodConverter(private val project: Project) {

  /** @throws ExtractJpqlQueryException when the method has no JPQL form (not derived, a result limit, a regex, an unknown property) */
  fun extractJPQL(repoMethod: RepositoryMethodPsi, useNamedParameters: Boolean): String {
    val psiMethod = repoMethod.psiMethod
    val tree = repoMethod.partTree ?: throw ExtractJpqlQueryException("'${psiMethod.name}' is not a derived query method")
    val repositoryClass = psiMethod.containingClass ?: throw ExtractJpqlQueryException("'${psiMethod.name}' is not in a repository")
    val entityClass = RepositorySearch.getInstance(project).getDomainClass(repositoryClass)
      ?: throw ExtractJpqlQueryException("The domain class of ${repositoryClass.name} is not known")
    val subject = tree.subject
    if (subject.maxResults != null) {
      throw ExtractJpqlQueryException("The result limit of '${psiMethod.name}' (First/Top) cannot be written in JPQL")
    }
    val entityName = entityName(entityClass)
    val alias = entityName.first().lowercaseChar().toString()
    val parameters = psiMethod.parameterList.parameters.filterNot { isSpecial(it, repoMethod) }
    var bound = 0
    val nextParameter = {
      val parameter = parameters.getOrNull(bound)
        ?: throw ExtractJpqlQueryException("'${psiMethod.name}' has fewer parameters than its conditions take")
      bound++
      if (useNamedParameters) ":" + parameter.name else "?$bound"
    }

    val distinct = if (subject.isDistinct) "distinct " else ""
    val query = StringBuilder(when {
      subject.isCountProjection -> "select count($distinct$alias) from $entityName $alias"
      subject.isExistsProjection -> "select (count($alias) > 0) from $entityName $alias"
      subject.isDelete -> "delete from $entityName $alias"
      else -> "select $distinct$alias from $entityName $alias"
    })
    val predicate = tree.predicate
    if (predicate.orParts.isNotEmpty()) {
      query.append(" where ").append(predicate.orParts.joinToString(" or ") { and ->
        and.joinToString(" and ") { condition(it.type, it.isIgnoreCase, "$alias.${propertyPath(entityClass, it.property)}", nextParameter) }
      })
    }
    if (predicate.orders.isNotEmpty()) {
      query.append(" order by ").append(predicate.orders.joinToString(", ") {
        "$alias.${propertyPath(entityClass, it.property)} ${if (it.descending) "desc" else "asc"}"
      })
    }
    return query.toString()
  }

  /**
   * Whether a modifying method of the repository needs its own `@Transactional`: when it is not read-only itself
   * and the repository does not declare a read-write transaction (query methods run read-only by default).
   */
  fun isNeedInsertTransactionalReadOnlyFalse(readOnly: Boolean, repositoryClass: PsiClass): Boolean {
    if (readOnly) return false
    val transactional = AnnotationUtil.findAnnotation(repositoryClass, TRANSACTIONAL, "jakarta.transaction.Transactional") ?: return true
    return AnnotationUtil.getBooleanAttributeValue(transactional, "readOnly") == true
  }

  /**
   * The JPQL of a method about to be written from a method dialog: its conditions (attribute paths such as
   * `address.city`, joined by And/Or), its ordering and, for an update, the values it sets. Parameters are named
   * as the written method's parameters are (`name`, `priceStart`/`priceEnd`, `statuses`; a repeated name gets 1, 2...).
   */
  fun extractJPQL(method: RepositoryMethodModel, entityClass: PsiClass, useNamedParameters: Boolean): String {
    val entityName = entityName(entityClass)
    val alias = entityName.first().lowercaseChar().toString()
    val names = HashSet<String>()
    var bound = 0
    val parameter = { name: String ->
      bound++
      if (!useNamedParameters) "?$bound" else {
        var unique = name
        var index = 0
        while (!names.add(unique)) unique = name + ++index
        ":$unique"
      }
    }
    val distinct = if (method.isDistinct) "distinct " else ""
    val query = StringBuilder(when (method.type) {
      RepositoryMethod.MethodType.Count -> "select count($distinct$alias) from $entityName $alias"
      RepositoryMethod.MethodType.Exists -> "select (count($alias) > 0) from $entityName $alias"
      RepositoryMethod.MethodType.Delete -> "delete from $entityName $alias"
      RepositoryMethod.MethodType.Update -> "update $entityName $alias set " + method.updateValues.joinToString(", ") {
        "$alias.${it.attributeName} = " +
        if (it.valueType == RepositoryMethodModel.ValueType.Literal) it.value else parameter(it.attributeName.substringAfterLast('.'))
      }
      else -> "select $distinct$alias from $entityName $alias"
    })
    method.attributes.forEachIndexed { index, attribute ->
      val type = attribute.getOperationType()
      val name = attribute.attributeName.substringAfterLast('.')
      val names = when {
        type.numberOfArguments == 2 -> listOf(name + "Start", name + "End").iterator()
        type == Part.Type.IN || type == Part.Type.NOT_IN -> listOf(StringUtil.pluralize(name)).iterator()
        else -> listOf(name).iterator()
      }
      query.append(if (index == 0) " where " else if (attribute.getOperator() == RepositoryAttribute.OperatorType.Or) " or " else " and ")
      query.append(condition(type, attribute.isIgnoreCase == true || method.isAllIgnoreCase, "$alias.${attribute.attributeName}") { parameter(names.next()) })
    }
    if (method.orderByAttributes.isNotEmpty()) {
      query.append(" order by ").append(method.orderByAttributes.joinToString(", ") {
        "$alias.${it.attributeName} ${it.order.name.lowercase()}"
      })
    }
    return query.toString()
  }

  private fun condition(type: Part.Type, ignoreCase: Boolean, path: String, nextParameter: () -> String): String {
    val property = if (ignoreCase) "upper($path)" else path
    val value = { val parameter = nextParameter(); if (ignoreCase) "upper($parameter)" else parameter }
    return when (type) {
      Part.Type.SIMPLE_PROPERTY -> "$property = ${value()}"
      Part.Type.NEGATING_SIMPLE_PROPERTY -> "$property <> ${value()}"
      Part.Type.LESS_THAN, Part.Type.BEFORE -> "$property < ${value()}"
      Part.Type.LESS_THAN_EQUAL -> "$property <= ${value()}"
      Part.Type.GREATER_THAN, Part.Type.AFTER -> "$property > ${value()}"
      Part.Type.GREATER_THAN_EQUAL -> "$property >= ${value()}"
      Part.Type.LIKE -> "$property like ${value()}"
      Part.Type.NOT_LIKE -> "$property not like ${value()}"
      Part.Type.STARTING_WITH -> "$property like concat(${value()}, '%')"
      Part.Type.ENDING_WITH -> "$property like concat('%', ${value()})"
      Part.Type.CONTAINING -> "$property like concat('%', ${value()}, '%')"
      Part.Type.NOT_CONTAINING -> "$property not like concat('%', ${value()}, '%')"
      Part.Type.IN -> "$path in ${nextParameter()}"
      Part.Type.NOT_IN -> "$path not in ${nextParameter()}"
      Part.Type.BETWEEN -> "$path between ${nextParameter()} and ${nextParameter()}"
      Part.Type.IS_NULL -> "$path is null"
      Part.Type.IS_NOT_NULL -> "$path is not null"
      Part.Type.IS_EMPTY -> "$path is empty"
      Part.Type.IS_NOT_EMPTY -> "$path is not empty"
      Part.Type.TRUE -> "$path = true"
      Part.Type.FALSE -> "$path = false"
      Part.Type.REGEX -> throw ExtractJpqlQueryException("JPQL has no regular expression match ($path)")
    }
  }

  /** The property path a condition names, e.g. `AddressCity` as `address.city`; `_` splits explicitly. */
  private fun propertyPath(entityClass: PsiClass, source: String): String {
    val path = if (source.contains('_')) {
      source.split('_').joinToString(".") { it.replaceFirstChar(Char::lowercaseChar) }
    } else {
      findPath(entityClass, source)
    }
    return path ?: throw ExtractJpqlQueryException("No property '${source.replaceFirstChar(Char::lowercaseChar)}' found in ${entityClass.name}")
  }

  /** The whole name as a property, else the longest head that is one followed by a path in its type. */
  private fun findPath(psiClass: PsiClass?, source: String): String? {
    if (psiClass == null || source.isEmpty()) return null
    val whole = source.replaceFirstChar(Char::lowercaseChar)
    if (psiClass.findFieldByName(whole, true) != null) return whole
    for (end in source.length - 1 downTo 1) {
      if (!source[end].isUpperCase()) continue
      val head = source.substring(0, end).replaceFirstChar(Char::lowercaseChar)
      val field = psiClass.findFieldByName(head, true) ?: continue
      val rest = findPath(elementClass(field.type), source.substring(end)) ?: continue
      return "$head.$rest"
    }
    return null
  }

  /** The class of a property's type, or of its elements for a collection. */
  private fun elementClass(type: PsiType): PsiClass? {
    val classType = type as? PsiClassType ?: return null
    val resolved = classType.resolve() ?: return null
    if (InheritanceUtil.isInheritor(resolved, CommonClassNames.JAVA_LANG_ITERABLE) && classType.parameters.isNotEmpty()) {
      return (classType.parameters[0] as? PsiClassType)?.resolve()
    }
    return resolved
  }

  /** The name JPQL knows the entity by: `@Entity(name = ...)`, else the class name. */
  private fun entityName(entityClass: PsiClass): String {
    val entity = AnnotationUtil.findAnnotation(entityClass, "jakarta.persistence.Entity", "javax.persistence.Entity")
    val name = entity?.let { AnnotationUtil.getDeclaredStringAttributeValue(it, "name") }
    return if (name.isNullOrEmpty()) entityClass.name.orEmpty() else name
  }

  /** Pageable, Sort and the projection class are passed to Spring Data, not bound in the query. */
  private fun isSpecial(parameter: PsiParameter, repoMethod: RepositoryMethodPsi): Boolean {
    val typeClass = (parameter.type as? PsiClassType)?.resolve() ?: return false
    return InheritanceUtil.isInheritor(typeClass, "org.springframework.data.domain.Pageable") ||
      InheritanceUtil.isInheritor(typeClass, "org.springframework.data.domain.Sort") ||
      (repoMethod.isDynamicProjection && typeClass.qualifiedName == CommonClassNames.JAVA_LANG_CLASS)
  }

  companion object {
    private const val TRANSACTIONAL = "org.springframework.transaction.annotation.Transactional"

    @JvmStatic
    fun getInstance(project: Project): RepositoryMethodConverter = RepositoryMethodConverter(project)
  }
}
