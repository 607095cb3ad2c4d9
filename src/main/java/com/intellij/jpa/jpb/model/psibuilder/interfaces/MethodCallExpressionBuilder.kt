package com.intellij.jpa.jpb.model.psibuilder.interfaces

/**
 * Builds a call {@code owner.name(arguments)}. Arguments are added in order; an empty argument leaves a slot
 * for the user to fill.
 */
interface MethodCallExpressionBuilder : ExpressionBuilder {
  fun methodOwner(owner: String): MethodCallExpressionBuilder

  fun methodName(name: String): MethodCallExpressionBuilder

  fun argument(text: String): MethodCallExpressionBuilder

  fun argument(expression: ExpressionBuilder): MethodCallExpressionBuilder

  fun emptyArgument(): MethodCallExpressionBuilder

  /** Whether any argument was given. */
  fun hasArguments(): Boolean
}
