package com.intellij.jpa.jpb.model.complition

import com.intellij.codeInsight.lookup.LookupElementBuilder

/**
 * Lookup elements of the plug-in's completion fields.
 */
object JpbLookupElements {
  /** A lookup of [name] with [tail] shown grey after it (e.g. the classes that use a schema). */
  @JvmStatic
  fun element(name: String, tail: String?): LookupElementBuilder {
    val element = LookupElementBuilder.create(name)
    return if (tail.isNullOrEmpty()) element else element.withTailText(" ($tail)", true)
  }
}
