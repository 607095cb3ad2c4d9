package com.intellij.jpa.jpb.model.repository

import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.repository.RepositoryMethod.MethodType

/**
 * A repository method to be written, as chosen in a method dialog: the domain entity, the return type and its
 * wrappers, the conditions (derived name `findDistinctByNameAndAgeGreaterThanOrderByNameAsc`), ordering, paging,
 * and for `@Query` methods the name, the updated values and how parameters are bound.
 */
class RepositoryMethodModel(
  val entityFqn: String,
  var returnTypeFqn: String,
  var wrapType: WrapType?,
  val attributes: List<RepositoryAttribute>,
  var isAllIgnoreCase: Boolean,
  val methodPrefix: MethodPrefix
) : RepositoryMethod {
  var asyncType: AsyncType? = null
  var additionalNamePart: String = ""
  var orderByAttributes: List<OrderBy> = emptyList()
  var updateValues: List<UpdateValue> = emptyList()
  var returnNullability: BasicRepositoryAttribute.Nullability = BasicRepositoryAttribute.Nullability.NotSet
  var isDistinct: Boolean = false
  var isFindFirst: Boolean = false
  var isSortable: Boolean = false
  var isPageable: Boolean = false
  var isQuery: Boolean = false
  var isOverride: Boolean = false
  var isTransactionalReadOnly: Boolean = false
  var useNamedParameters: Boolean = false
  /** The name typed for a `@Query` method; null or blank means the derived name is used. */
  var methodName: String? = null
  /** The derived name a `@Query` method is built from, taken apart. */
  var generatedPartTree: PartTree? = null

  override fun getType(): MethodType = when (methodPrefix) {
    MethodPrefix.Count -> MethodType.Count
    MethodPrefix.Exists -> MethodType.Exists
    MethodPrefix.Delete, MethodPrefix.Remove -> MethodType.Delete
    MethodPrefix.Update -> MethodType.Update
    else -> MethodType.Find
  }

  /** How many parameters the written method takes: the updated values, the conditions' arguments, Sort and Pageable. */
  val parametersCount: Int
    get() = updateValues.count { it.valueType == ValueType.Parameter } +
            attributes.sumOf { it.getOperationType().numberOfArguments } +
            (if (isSortable) 1 else 0) +
            (if (isPageable || wrapType == WrapType.Page || wrapType == WrapType.Slice) 1 else 0)

  enum class MethodPrefix(val caption: String) {
    Find("find"), Read("read"), Get("get"), Query("query"), Search("search"), Stream("stream"),
    Count("count"), Exists("exists"), Delete("delete"), Remove("remove"), Update("update");

    override fun toString(): String = caption

    companion object {
      /** The prefixes of find methods. */
      @JvmStatic
      fun findValues(): Array<MethodPrefix> = arrayOf(Find, Read, Get, Query, Search, Stream)
    }
  }

  /** [kotlinFqn]: the Kotlin collection type written in a Kotlin repository, null where the Java type is used. */
  enum class WrapType(val fqn: String, val kotlinFqn: String? = null) {
    List("java.util.List", "kotlin.collections.List"),
    Set("java.util.Set", "kotlin.collections.Set"),
    Collection("java.util.Collection", "kotlin.collections.Collection"),
    Stream("java.util.stream.Stream"),
    Page("org.springframework.data.domain.Page"),
    Slice("org.springframework.data.domain.Slice"),
    Optional("java.util.Optional");

    companion object {
      @JvmStatic
      fun collectionValues(): List<WrapType> = listOf(List, Set, Collection, Stream, Page, Slice)

      @JvmStatic
      fun instanceValues(): List<WrapType> = listOf(Optional)

      /** The results a Pageable parameter can go with. */
      @JvmStatic
      fun pageableTypes(): Array<WrapType> = arrayOf(Page, Slice, List)

      /** The results a derived delete method can return: the removed entities. */
      @JvmStatic
      fun deleteValues(): Array<WrapType> = arrayOf(List, Set, Collection)
    }
  }

  enum class AsyncType(val fqn: String) {
    Future("java.util.concurrent.Future"),
    CompletableFuture("java.util.concurrent.CompletableFuture"),
    ListenableFuture("org.springframework.util.concurrent.ListenableFuture");
  }

  enum class Order { Asc, Desc }

  /** An attribute of the OrderBy clause. */
  data class OrderBy(var attributeName: String = "", var order: Order = Order.Asc)

  /** An updated value is bound from a method parameter or written as a literal. */
  enum class ValueType { Parameter, Literal }

  /** A `set` assignment of an update query. */
  class UpdateValue(
    attributeName: String = "",
    var valueType: ValueType = ValueType.Parameter,
    var value: String = "",
    nullability: Nullability = Nullability.NotSet
  ) : BasicRepositoryAttribute(attributeName, nullability)
}
