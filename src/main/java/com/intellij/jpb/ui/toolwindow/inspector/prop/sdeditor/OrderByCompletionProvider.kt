package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.util.TextFieldCompletionProvider

/**
 * Completes an @OrderBy expression ("name ASC, id DESC"): the attributes of the attribute's target
 * entity, and after an attribute the direction.
 */
class OrderByCompletionProvider : TextFieldCompletionProvider() {
  private var attribute: EntityAttribute? = null

  fun setAttribute(attribute: EntityAttribute) {
    this.attribute = attribute
  }

  /** The word under the caret within the current comma-separated part. */
  override fun getPrefix(currentTextPrefix: String): String =
    currentTextPrefix.substringAfterLast(',').trimStart().substringAfterLast(' ')

  override fun addCompletionVariants(text: String, offset: Int, prefix: String, result: CompletionResultSet) {
    val target = attribute?.type as? Entity ?: return
    val part = text.substring(0, offset).substringAfterLast(',').trimStart()
    if (part.contains(' ')) {
      // an attribute is written: the direction follows
      listOf("ASC", "DESC").forEach { result.addElement(LookupElementBuilder.create(it)) }
    } else {
      target.allAttributes.forEach { result.addElement(LookupElementBuilder.create(it.name)) }
    }
  }
}
