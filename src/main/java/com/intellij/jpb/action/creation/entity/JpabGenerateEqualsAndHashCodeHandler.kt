/*
 * Generates equals and hashCode for a JPA class, found at the caret or passed in directly. invoke
 * resolves the containing class through the inspector model resolver and hands it to generate,
 * which picks the key attributes: embeddable classes get a chooser dialog over their eligible
 * fields, and other classes use getKeys. The chosen keys go to a JpabEqualsAndHashCodeGenerator,
 * which writes into the given editor or one already open for the class. Subclasses can override
 * the entity check, the embeddable test, the key source and the generator.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.codeInsight.generation.PsiFieldMember
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityKey
import com.intellij.jpa.jpb.model.model.getKeyFields
import com.intellij.jpa.jpb.model.model.SimpleId
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.generator.JpabEqualsAndHashCodeGenerator
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.SimpleMemberChooser
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiModifier

/**
 * insertAtCaretPosition is passed unchanged to the generator's write call.
 */
open class JpabGenerateEqualsAndHashCodeHandler(val insertAtCaretPosition: Boolean = false) : CodeInsightActionHandler {

  /**
   * Returning false keeps the handler out of a write action, so it can open the chooser and
   * message dialogs.
   */
  override fun startInWriteAction(): Boolean {
    return false
  }


  override fun invoke(project: Project, editor: Editor, file: PsiFile) {
    // If there is no resolver for the file or no matching class at the caret, nothing happens and
    // no message is shown.
    val modelResover = InspectorModelResolver.getInstance(file) ?: return
    val psiClass = modelResover.findContainingClass(editor, file, checkIsEntity()) ?: return
    generate(project, psiClass, editor)
  }

  protected open fun checkIsEntity(): Boolean {
    return true
  }

  /**
   * Uses getKeyFields(false) directly rather than the overridable getKeys.
   */
  fun checkCompositeClassesForEqualsAndHashCode(project: Project, psiClass: PsiClass) {
    getEqualsAndHashCodeGenerator(project, psiClass, psiClass.getKeyFields(false)).checkCompositeClassesForEqualsAndHashCode()
  }

  fun generate(project: Project, psiClass: PsiClass, editor: Editor? = null) {


    val selectedKeys = if (isEmbeddableClass(psiClass, project)) {
      val fields = filterFields(psiClass)
      val keys = psiClass.getKeyFields(true)
      val fieldMembers = fields.map { PsiFieldMember(it) }
      val chooser = SimpleMemberChooser(fieldMembers.toTypedArray(), false, true, project, null, arrayOf(),
          JpaBuddyBundle.message("dialog.title.choose.attributes.to.include"))
      // Every eligible field starts selected, so the user only unticks the ones to leave out.
      chooser.selectElements(fieldMembers.toTypedArray())
      // Cancelling the dialog, or getting a null selection, ends generation without writing
      // anything.
      if (!chooser.showAndGet()) {
        return
      }
      val selectedFields = chooser.selectedElements?.map { (it as PsiElementClassMember<*>).element as PsiField }
      if (selectedFields == null) {
        return
      }
      // Maps the chosen fields back to the keys from getKeyFields(true), matching on each key's
      // member, and drops keys whose field was not chosen.
      keys.filter { selectedFields.contains((it as SimpleId).member) }
    } else {
      getKeys(psiClass)
    }

    if(selectedKeys.isEmpty()) {
      Messages.showMessageDialog(project, JpaBuddyBundle.message("generate.equals.and.hashcode.empty.fields"),
          JpaBuddyBundle.message("generate.equals.and.hashcode.empty.fields.title"), null)
    }

    // Without an explicit editor, the code falls back to an editor already open on the class.
    val editorNn = editor ?: psiClass.findExistingEditor()
    val equalsAndHashCodeGenerator = getEqualsAndHashCodeGenerator(project, psiClass, selectedKeys)
    equalsAndHashCodeGenerator.write(editor = editorNn, insertAtCaretPosition = insertAtCaretPosition)
  }

  protected open fun isEmbeddableClass(psiClass: PsiClass, project: Project): Boolean {
    return psiClass.hasAnnotation(getJpaFqn(project, psiClass.module, JpaEntityAnnotation.Embeddable))
  }

  protected open fun getEqualsAndHashCodeGenerator(project: Project, psiClass: PsiClass, selectedKeys: List<EntityKey>): JpabEqualsAndHashCodeGenerator {
    return JpabEqualsAndHashCodeGenerator(project, psiClass, selectedKeys)
  }

  protected open fun getKeys(psiClass: PsiClass): List<EntityKey> {
    return psiClass.getKeyFields()
  }

  // Keeps non-static fields that are neither to-many associations nor lazily fetched to-one associations
  private fun filterFields(psiClass: PsiClass): List<PsiField> {
    val module = psiClass.module
    return psiClass.allFields.filter {
      !it.hasModifierProperty(PsiModifier.STATIC) &&
          !it.hasAnnotation(getJpaFqn(it.project, module, JpaAttributeAnnotation.OneToMany)) &&
          !it.hasAnnotation(getJpaFqn(it.project, module, JpaAttributeAnnotation.ManyToMany)) &&
          AnnotationUtil.findAnnotation(it, getJpaFqn(it.project, module, JpaAttributeAnnotation.OneToOne), getJpaFqn(it.project, module, JpaAttributeAnnotation.ManyToOne))
              ?.let { annotation -> StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "fetch") }
              ?.let { fetchTypeName -> EntityAttribute.FetchType.valueOf(fetchTypeName) == EntityAttribute.FetchType.EAGER } ?: true
    }
  }
}
