/*
 * Builds Java expression text from small mutable builders and parses it into PSI. Each create
 * method returns a fresh builder; callers set its parts and then ask for buildText or
 * buildPsiElement. A nested builder becomes text at build time when it is a lambda body, map
 * source or map function, but at the moment it is added when it is a method-call argument, so
 * later changes to an argument builder do not show. Builders for existing elements, names and
 * class literals just hold fixed text.
 */
package com.intellij.jpa.jpb.model.psibuilder

import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.LambdaExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.MapExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.MethodCallExpressionBuilder
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement

/**
 * Expression builders for Java.
 */
open class JavaPsiBuilderFactory : PsiBuilderFactory() {

  private abstract class JavaExpressionBuilder : ExpressionBuilder {
    /**
     * Parses with no context element, so the result is a non-physical expression standing on its
     * own.
     */
    override fun buildPsiElement(project: Project): PsiElement =
      JavaPsiFacade.getElementFactory(project).createExpressionFromText(buildText(), null)
  }

  private class TextBuilder(private val text: String) : JavaExpressionBuilder() {
    override fun buildText(): String = text
  }

  private class MethodCall : JavaExpressionBuilder(), MethodCallExpressionBuilder {
    private var owner: String? = null
    private var name: String = ""
    private val arguments = mutableListOf<String>()

    override fun methodOwner(owner: String): MethodCallExpressionBuilder = apply { this.owner = owner }
    override fun methodName(name: String): MethodCallExpressionBuilder = apply { this.name = name }
    override fun argument(text: String): MethodCallExpressionBuilder = apply { arguments += text }
    override fun argument(expression: ExpressionBuilder): MethodCallExpressionBuilder = apply { arguments += expression.buildText() }
    override fun emptyArgument(): MethodCallExpressionBuilder = apply { arguments += "" }
    override fun hasArguments(): Boolean = arguments.isNotEmpty()

    /**
     * Method reference text used by Lambda; with no owner it falls back to this, e.g. no owner and
     * name getId gives this::getId.
     */
    fun reference(): String = "${owner ?: "this"}::$name"

    override fun buildText(): String {
      // Example: owner a, name f, arguments x and then an empty one gives a.f(x, ), the empty
      // argument leaving a gap after the comma.
      val qualifier = owner?.let { "$it." } ?: ""
      return "$qualifier$name(${arguments.joinToString(", ")})"
    }
  }

  private class Lambda : JavaExpressionBuilder(), LambdaExpressionBuilder {
    private val parameters = mutableListOf<String>()
    private var body: ExpressionBuilder? = null

    override fun argument(name: String): LambdaExpressionBuilder = apply { parameters += name }
    override fun expression(expression: ExpressionBuilder): LambdaExpressionBuilder = apply { body = expression }

    override fun buildText(): String {
      val expression = body
      // With no parameters and an argument-free call as body, a method reference is emitted
      // instead of a lambda; only a MethodCall from this factory qualifies, any other body stays a
      // lambda.
      if (parameters.isEmpty() && expression is MethodCall && !expression.hasArguments()) return expression.reference()
      // One parameter is written bare (e -> ...), zero or several go in parentheses (() -> ...,
      // (a, b) -> ...).
      val head = if (parameters.size == 1) parameters[0] else parameters.joinToString(", ", "(", ")")
      // A missing body gives the text null as the lambda result.
      return "$head -> ${expression?.buildText() ?: "null"}"
    }
  }

  private class MapCall : JavaExpressionBuilder(), MapExpressionBuilder {
    private var source: ExpressionBuilder? = null
    private var function: ExpressionBuilder? = null
    private var wrapType: WrapType? = null

    override fun sourceExpression(expression: ExpressionBuilder): MapExpressionBuilder = apply { source = expression }
    override fun mapExpression(expression: ExpressionBuilder): MapExpressionBuilder = apply { function = expression }
    override fun targetWrapType(wrapType: WrapType): MapExpressionBuilder = apply { this.wrapType = wrapType }

    override fun buildText(): String {
      val sourceText = source?.buildText() ?: ""
      val functionText = function?.buildText() ?: "it -> it"
      // Chosen by the enum constant name: OPTIONAL, STREAM or no wrap type map in place, SET
      // collects to a set, and any other name collects to a list. A missing source gives text
      // starting with .map, and a missing function defaults to the identity lambda.
      return when (wrapType?.name) {
        "OPTIONAL", "STREAM", null -> "$sourceText.map($functionText)"
        "SET" -> "$sourceText.stream().map($functionText).collect(java.util.stream.Collectors.toSet())"
        else -> "$sourceText.stream().map($functionText).collect(java.util.stream.Collectors.toList())"
      }
    }
  }

  override fun createMethodCallExpressionBuilder(): MethodCallExpressionBuilder = MethodCall()

  override fun createLambdaExpressionBuilder(): LambdaExpressionBuilder = Lambda()

  override fun createMapExpressionBuilder(): MapExpressionBuilder = MapCall()

  override fun createExistingExpressionBuilder(element: PsiElement): ExpressionBuilder = TextBuilder(element.text)

  override fun createReferenceExpressionBuilder(name: String): ExpressionBuilder = TextBuilder(name)

  /**
   * Class literal text, e.g. a.B gives a.B.class.
   */
  override fun createClassExpressionBuilder(classFqn: String): ExpressionBuilder = TextBuilder("$classFqn.class")
}
