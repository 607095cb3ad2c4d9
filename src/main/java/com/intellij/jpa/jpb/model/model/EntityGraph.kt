package com.intellij.jpa.jpb.model.model

import com.intellij.jpa.jpb.model.backend.ed.annotation.Annotation

/**
 * A Spring Data @EntityGraph of a repository method: a named graph (value) or ad-hoc attribute
 * paths, applied as a LOAD or (by default) FETCH graph.
 */
data class EntityGraph(val value: String, val attributePaths: List<String>, val isLoad: Boolean) : Annotation {

  override fun toAnnotation(strategy: Annotation.GenerationStrategy): String {
    val kotlin = strategy == Annotation.GenerationStrategy.KOTLIN
    val parameters = mutableListOf<String>()
    if (value.isNotEmpty()) parameters += "value = ${quote(value, kotlin)}"
    if (attributePaths.isNotEmpty()) {
      val paths = attributePaths.joinToString(", ") { quote(it, kotlin) }
      parameters += if (kotlin) "attributePaths = [$paths]" else "attributePaths = {$paths}"
    }
    if (isLoad) parameters += "type = $ANNOTATION_FQN.EntityGraphType.LOAD"
    return "@$ANNOTATION_FQN(${parameters.joinToString(", ")})"
  }

  private fun quote(text: String, kotlin: Boolean): String {
    var escaped = text.replace("\\", "\\\\").replace("\"", "\\\"")
    if (kotlin) escaped = escaped.replace("$", "\\$")
    return "\"$escaped\""
  }

  companion object {
    private const val ANNOTATION_FQN = "org.springframework.data.jpa.repository.EntityGraph"
  }
}
