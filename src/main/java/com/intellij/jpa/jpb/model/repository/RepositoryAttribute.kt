package com.intellij.jpa.jpb.model.repository

import com.intellij.jpa.jpb.model.model.Part

/**
 * A condition of a derived repository method: how it joins the previous one (And/Or), the attribute path, the
 * condition keyword (`GreaterThan`, `Containing`...; null for equality) and whether case is ignored,
 * e.g. `OrNameContainingIgnoreCase`.
 */
class RepositoryAttribute(
  private var operator: OperatorType = OperatorType.NotSet,
  attributeName: String = ""
) : BasicRepositoryAttribute(attributeName) {
  var condition: String? = null
  var isIgnoreCase: Boolean? = false
  /** The parameter type taken from an overridden base method, used instead of the attribute's own type. */
  var attributeOverridingType: String? = null

  fun getOperator(): OperatorType = operator

  fun setOperator(operator: OperatorType) {
    this.operator = operator
  }

  /** The kind of condition the keyword stands for. */
  fun getOperationType(): Part.Type = Part.Type.fromKeyword(condition)

  enum class OperatorType { NotSet, And, Or }
}
