package com.intellij.jpa.jpb.model.psibuilder.interfaces

import com.intellij.jpa.jpb.model.model.WrapType

/**
 * Builds the mapping of a wrapped value (optional, stream or collection) through a function, giving the same
 * kind of wrapper: {@code source.map(function)} for an optional or a stream, a stream pipeline collected into
 * the target collection otherwise.
 */
interface MapExpressionBuilder : ExpressionBuilder {
  fun sourceExpression(expression: ExpressionBuilder): MapExpressionBuilder

  fun mapExpression(expression: ExpressionBuilder): MapExpressionBuilder

  fun targetWrapType(wrapType: WrapType): MapExpressionBuilder
}
