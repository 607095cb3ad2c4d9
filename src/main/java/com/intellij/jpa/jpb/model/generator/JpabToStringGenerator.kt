/*
 * Builds the source of a no-argument toString() from the given fields and writes it into the class
 * inside one write command. If the class already declares such a method, that method is replaced;
 * otherwise the new one is inserted at the chosen position. methodText() chooses Kotlin or Java
 * syntax by the class's source language, and orderedFields() supplies the field order with the
 * keys' id members first. After writing, references in the method are shortened and the caret, if
 * an editor is still open, moves to the method.
 */
package com.intellij.jpa.jpb.model.generator

import com.intellij.jpa.jpb.model.backend.ed.JavaSourceText
import com.intellij.jpa.jpb.model.model.EntityKey
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember

/**
 * Generates toString() for an entity from the chosen fields, the key fields first. The result names the class
 * and lists "name = value" pairs, e.g. `Customer(id = 1, name = Ann)`. An existing toString() is replaced.
 */
class JpabToStringGenerator(
  private val project: Project,
  private val psiClass: PsiClass,
  private val keys: List<EntityKey>,
  private val fields: List<PsiField>,
) {

  fun write(editor: Editor?, insertPosition: InsertPosition) {
    // Without a template helper for this class nothing is written.
    val helper = TemplateHelper.getInstance(psiClass) ?: return
    WriteCommandAction.runWriteCommandAction(project) {
      val method = helper.createMethodFromText(methodText(), psiClass)
      // The false flag limits the search to this class's own methods, and only a parameterless
      // toString counts, so overloads taking arguments stay untouched.
      val existing = psiClass.findMethodsByName("toString", false).firstOrNull { it.parameterList.parametersCount == 0 }
      val added = if (existing != null) {
        // Replacing keeps the old method's place, so the insert position matters only for a new
        // method.
        existing.replace(method)
      }
      else {
        val offset = offsetFor(editor, insertPosition)
        helper.addElementToClass(psiClass, method, offset)
      } ?: return@runWriteCommandAction
      helper.shortenReferences(added)
      // The editor is checked again inside the command because it may have been disposed by the
      // time the command runs.
      if (editor != null && !editor.isDisposed) editor.caretModel.moveToOffset(added.textOffset)
    }
  }

  /** A text offset for the insert position: -1 (the end of the class) for Last or without an editor. */
  private fun offsetFor(editor: Editor?, position: InsertPosition): Int {
    // The offset just after the class's opening brace, or -1 when the class has no brace.
    val bodyStart = psiClass.lBrace?.textRange?.endOffset ?: -1
    return when (position) {
      InsertPosition.Caret -> editor?.caretModel?.offset ?: -1
      InsertPosition.First -> bodyStart
      // Right after the last declared field, falling back to the start of the body for a class
      // with no fields.
      InsertPosition.LastExistedAttribute -> psiClass.fields.lastOrNull()?.textRange?.endOffset ?: bodyStart
      InsertPosition.Last -> -1
    }
  }

  private fun orderedFields(): List<PsiField> {
    val keyMembers: Set<PsiMember> = keys.flatMap { it.idMembers }.toSet()
    // Each filter keeps the original order, so fields [name, id] with id as a key member give [id,
    // name].
    return fields.filter { it in keyMembers } + fields.filter { it !in keyMembers }
  }

  private fun methodText(): String {
    val names = orderedFields().map { it.name }
    return if (SourceLanguage.from(psiClass) == SourceLanguage.KOTLIN) {
      // For [id, name] the parts are "id = $id , name = $name", so a Customer prints as
      // "Customer(id = 1 , name = Ann )".
      val parts = names.joinToString(" , ") { "$it = \$$it" }
      "override fun toString(): String {\nreturn this::class.simpleName + \"($parts )\"\n}"
    }
    else {
      // Every part but the first starts its literal with ", ", e.g. "id = " + id and then ", name
      // = " + name.
      val parts = names.mapIndexed { index, name ->
        "\"${if (index > 0) ", " else ""}$name = \" + $name"
      }
      // The class-name prefix and the closing parenthesis wrap the parts; with no fields the body
      // is just getClass().getSimpleName() + "(" + ")".
      val body = (listOf("getClass().getSimpleName() + \"(\"") + parts + listOf("\")\"")).joinToString(" +\n")
      JavaSourceText.indent("@java.lang.Override\npublic java.lang.String toString() {\nreturn $body;\n}")
    }
  }
}
