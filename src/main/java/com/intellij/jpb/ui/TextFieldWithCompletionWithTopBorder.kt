package com.intellij.jpb.ui

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.STextFieldWithCompletion
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider
import com.intellij.util.ui.JBUI

/**
 * A field completing attribute paths of the entity entityFqn ("address.city"), drawn with a thin
 * top margin so it lines up with the browse button.
 */
class TextFieldWithCompletionWithTopBorder(project: Project, entityFqn: String, showHint: Boolean) :
  STextFieldWithCompletion(project, AttributePathCompletionProvider(project, entityFqn), showHint) {
  init {
    border = JBUI.Borders.emptyTop(1)
  }

  /**
   * Offers the attributes of the entity the path typed so far leads to; transient attributes are
   * left out.
   */
  private class AttributePathCompletionProvider(private val project: Project, private val entityFqn: String) : TextFieldCompletionProvider() {
    override fun getPrefix(currentTextPrefix: String): String = currentTextPrefix.substringAfterLast('.')

    override fun addCompletionVariants(text: String, offset: Int, prefix: String, result: CompletionResultSet) {
      var entity: Entity = EntitySearch.getInstance(project).findEntityByQualifiedName(entityFqn) ?: return
      val parts = text.substring(0, offset.coerceIn(0, text.length)).split('.')
      for (part in parts.dropLast(1)) {
        val attribute = entity.allAttributes.firstOrNull { it.name == part } ?: return
        entity = attribute.type as? Entity ?: return
      }
      entity.allAttributes.filter { !it.isTransient }.forEach { result.addElement(LookupElementBuilder.create(it.name)) }
    }
  }
}
