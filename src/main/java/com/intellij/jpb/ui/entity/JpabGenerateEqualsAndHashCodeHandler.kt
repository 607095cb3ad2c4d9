/*
 * Lets the user generate equals and hashCode for a JPA class from a list of key attributes. For an
 * embeddable class, the candidate fields are filtered, shown in a chooser with every entry
 * preselected, and the class's key fields are narrowed to the ones the user kept. For any other
 * class, the key fields are used as they are. The resulting list and a resolved editor are then
 * handed to the generator, which writes the methods.
 */
package com.intellij.jpb.ui.entity

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.generation.ClassMember
import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.codeInsight.generation.PsiFieldMember
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.SimpleId
import com.intellij.jpa.jpb.model.model.getKeyFields
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.generator.JpabEqualsAndHashCodeGenerator
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.SimpleMemberChooser
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiModifier

/**
 * When insertAtCaretPosition is true, the generator is told to insert at the caret rather than at
 * its own chosen position.
 */
class JpabGenerateEqualsAndHashCodeHandler(val insertAtCaretPosition: Boolean = false) {

  /**
   * The editor may be null, in which case an editor already open for the class is looked up
   * instead.
   */
  fun generate(project: Project, psiClass: PsiClass, editor: Editor? = null) {
    // Only classes carrying the Embeddable annotation get the chooser dialog; the annotation name
    // is resolved for the class's module.
    val modifiedEntityKeys = if (psiClass.hasAnnotation(getJpaFqn(project, psiClass.module(), JpaEntityAnnotation.Embeddable))) {
      val allowedFields = filterFields(psiClass).toTypedArray()
      // Key fields are computed before the dialog opens and are later narrowed to the members the
      // user kept.
      val entityKeys = psiClass.getKeyFields(true)

      val membersToHandle = allowedFields.map { PsiFieldMember(it) }

      val memberChooser = SimpleMemberChooser(
        membersToHandle.toTypedArray(),
        false,
        true,
        project,
        null,
        arrayOf(),
        title = JpaBuddyBundle.message("dialog.title.choose.attributes.to.include"))

      //select all the attributes by default
      memberChooser.selectElements(membersToHandle.toTypedArray<ClassMember>())
      // Cancelling the dialog ends generation with nothing written.
      if (!memberChooser.showAndGet()) {
        return
      }

      val selectedElements = memberChooser.selectedElements ?: return
      // Each chosen entry wraps a PSI element, and that element is unwrapped so it can be compared
      // with the key fields' members.
      val selectedFields = selectedElements.map { (it as PsiElementClassMember<*>).element }

      // This filtered list is the value of the whole if-branch. Example: with keys a, b and c and
      // only a and c checked, the branch yields the keys for a and c.
      entityKeys.filter { selectedFields.contains((it as SimpleId).member) }

    }
    else
      psiClass.getKeyFields()

    // A warning is shown when no keys remain, for example when every attribute was unchecked in
    // the chooser.
    if (modifiedEntityKeys.isEmpty()) {
      Messages.showMessageDialog(project,
                                 JpaBuddyBundle.message("generate.equals.and.hashcode.empty.fields"),
                                 JpaBuddyBundle.message("generate.equals.and.hashcode.empty.fields.title"),
                                 null)
    }

    // If no editor was passed and none is open for the class, the method returns quietly without
    // generating anything.
    val modifiedEditor = editor ?: psiClass.findExistingEditor() ?: return
    val equalsAndHashCodeGenerator = JpabEqualsAndHashCodeGenerator(project, psiClass, modifiedEntityKeys)
    equalsAndHashCodeGenerator.write(editor = modifiedEditor, insertAtCaretPosition = insertAtCaretPosition)
  }

  /**
   * Fields are taken from allFields, so inherited fields are candidates too.
   */
  private fun filterFields(psiClass: PsiClass): List<PsiField> {
    val module = psiClass.module()
    return psiClass.allFields.filter { field ->
      when {
        // Static fields, collection-valued OneToMany fields and ManyToMany fields are never
        // offered.
        field.hasModifierProperty(PsiModifier.STATIC) -> false
        field.hasAnnotation(getJpaFqn(field.project, module, JpaAttributeAnnotation.OneToMany)) -> false
        field.hasAnnotation(getJpaFqn(field.project, module, JpaAttributeAnnotation.ManyToMany)) -> false
        else -> {
          //filter lazy
          val relationshipAnnotation = AnnotationUtil.findAnnotation(
            field,
            getJpaFqn(field.project, module, JpaAttributeAnnotation.OneToOne),
            getJpaFqn(field.project, module, JpaAttributeAnnotation.ManyToOne)
          )

          // Fields with no OneToOne or ManyToOne annotation are kept.
          if (relationshipAnnotation == null) {
            true
          }
          else {
            // The fetch attribute is read only if it is written out in the annotation.
            val declaredEnumStringValue = StudioAnnotationUtil.getDeclaredEnumStringValue(relationshipAnnotation, "fetch")
            if (declaredEnumStringValue != null) {
              // Example: @ManyToOne(fetch = LAZY) is dropped, and fetch = EAGER is kept.
              EntityAttribute.FetchType.valueOf(declaredEnumStringValue) == EntityAttribute.FetchType.EAGER
            }
            else {
              // A relationship that declares no fetch value is kept.
              true
            }
          }
        }
      }
    }
  }

}
