package com.intellij.jpa.jpb.model.psibuilder.interfaces

/**
 * Builds a lambda with the given parameter names and body expression. With no parameter and a method call
 * without arguments as body, the builder makes a method reference ({@code owner::name}) instead.
 */
interface LambdaExpressionBuilder : ExpressionBuilder {
  fun argument(name: String): LambdaExpressionBuilder

  fun expression(expression: ExpressionBuilder): LambdaExpressionBuilder
}
