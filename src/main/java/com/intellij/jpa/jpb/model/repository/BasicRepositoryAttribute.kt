package com.intellij.jpa.jpb.model.repository

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage

/**
 * An attribute a repository method names (a condition or an updated value), by its path from the domain entity,
 * e.g. `address.city`, with the nullability annotation its parameter gets.
 */
open class BasicRepositoryAttribute(
  var attributeName: String = "",
  var nullability: Nullability = Nullability.NotSet
) {
  enum class Nullability(val caption: String, val fqn: String?) {
    NotSet("-", null),
    Nullable("Nullable", "org.springframework.lang.Nullable"),
    NonNull("NonNull", "org.springframework.lang.NonNull");

    override fun toString(): String = caption

    companion object {
      /** Java can leave nullability unset; Kotlin writes it in the type, so there it is always one of the two. */
      @JvmStatic
      fun getItems(language: Language?): List<Nullability> =
        if (language == null || language == JavaLanguage.INSTANCE) entries else listOf(Nullable, NonNull)
    }
  }
}
