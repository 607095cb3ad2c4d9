/*
 * Splits a string literal of comma-separated column names into one soft reference per name, each
 * offering the entity's column names as completion variants. createReferences computes each name's
 * text range inside the literal; findColumns looks the entity up once per call, by entity or class
 * name among project entities and then by table name, and collects its column names. The
 * references resolve to nothing and are soft, so they serve completion and are not flagged as
 * unresolved.
 */
package com.intellij.jpa.jpb.model.reference.provider

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase

/**
 * References to column names in a string of comma-separated column names (the columnList of an @Index, ...),
 * one per name; their variants are the columns of the entity (found by entity name or table name).
 */
class AnnotationColumnNamesReferenceProvider(private val entityName: String?) {

  fun createReferences(expression: PsiExpression): List<PsiReference> {
    val text = expression.text ?: return emptyList()
    // Ranges are relative to the expression, so the quotes are skipped; e.g. "a, b" gives ranges 1
    // to 2 and 4 to 5.
    val start = if (text.startsWith("\"")) 1 else 0
    val end = if (text.length > start && text.endsWith("\"")) text.length - 1 else text.length
    if (end < start) return emptyList()
    val columns = findColumns(expression)
    val result = mutableListOf<PsiReference>()
    var offset = start
    for (part in text.substring(start, end).split(',')) {
      // Blanks around a name stay out of its range, and an empty part gets an empty range, so a
      // trailing comma still yields a reference.
      val leading = part.length - part.trimStart().length
      val name = part.trim()
      val range = TextRange(offset + leading, offset + leading + name.length)
      result += ColumnReference(expression, range, columns)
      // Advances past the part and its comma.
      offset += part.length + 1
    }
    return result
  }

  private fun findColumns(context: PsiElement): List<String> {
    val name = entityName ?: return emptyList()
    val project = context.project
    val search = EntitySearch.getInstance(project)
    // Matched first by entity or class name, then by table name across all scopes; with no entity
    // there are no variants.
    val entity: Entity = search.projectWrapEntities.firstOrNull { it.name == name || it.className == name }
      ?: search.findByTableName(name, EntitySearch.SearchScope.ALL)?.let { EntityPsi.getInstance(it) }
      ?: return emptyList()
    val helper = EntityDesignHelper.getInstance(project)
    // A linked set keeps attribute order and drops names repeated across attributes.
    val columns = LinkedHashSet<String>()
    for (attribute in entity.allAttributes) {
      // Transient attributes contribute no column; an embedded one contributes the keys of its
      // resolved embedded attributes; any other uses its physical column name, else a generated
      // one.
      if (attribute.isTransient) continue
      if (attribute.isEmbedded) {
        columns += helper.resolveEmbeddedAttributes(attribute, java.util.LinkedList()).keys
        continue
      }
      (attribute.columnPhysical ?: helper.generateAttributeColumnName(attribute))?.let { columns += it }
    }
    return columns.toList()
  }

  private class ColumnReference(element: PsiElement, range: TextRange, private val columns: List<String>) :
    PsiReferenceBase<PsiElement>(element, range, true) {

    override fun resolve(): PsiElement? = null

    override fun getVariants(): Array<Any> = columns.map { LookupElementBuilder.create(it) }.toTypedArray()
  }
}
