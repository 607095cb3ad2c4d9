/*
 * Runs the generate-toString action for the class at the caret. `InspectorModelResolver` finds the
 * class, and `filterFields` picks which of its fields may appear. A `SimpleMemberChooser` dialog
 * lists those fields with key id fields first, and `preFillFields` preselects some of them.
 * `JpabToStringGenerator` then writes a method from the fields the user confirmed. Subclasses can
 * change the entity check, the key lookup and the field filter through the open hooks.
 */
package com.intellij.jpb.action.creation.entity

import com.google.common.collect.ComparisonChain
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.codeInsight.generation.PsiFieldMember
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpa.jpb.model.generator.JpabToStringGenerator
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityKey
import com.intellij.jpa.jpb.model.model.getKeyFields
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.SimpleMemberChooser
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiModifier
import javax.swing.JComponent

open class JpabGenerateToStringActionHandler(val insertAtCaretPosition: Boolean = false) : CodeInsightActionHandler {

    /**
     * Returns false because the handler shows a modal chooser dialog before anything is written.
     */
    override fun startInWriteAction() = false

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val inspectorModelResolver = InspectorModelResolver.getInstance(file) ?: return
        // Exits quietly when there is no resolver or no matching class at the caret; the result of
        // `checkIsEntity()` is handed to the class lookup.
        val subjectClass = inspectorModelResolver.findContainingClass(editor, file, checkIsEntity()) ?: return
        executeAction(project, subjectClass, editor)
    }

    /**
     * Open hook that returns true here; subclasses may override it.
     */
    protected open fun checkIsEntity(): Boolean = true

    private fun executeAction(project: Project, psiClass: PsiClass, editor: Editor) {

        val fields = filterFields(psiClass)
        val keys = getKeys(psiClass)
        // The id members of every key, flattened into one list, which the chooser's comparator
        // uses for ordering.
        val idFields = keys.flatMap { it.idMembers }
        val members = fields.map { PsiFieldMember(it) }

        // The comparator places id fields before all others. For example, `id` compared with
        // `name` puts `id` first, while two non-id fields compare equal.
        val memberChooser = SimpleMemberChooser(
            members.toTypedArray<PsiElementClassMember<*>>(),
            false,
            true,
            project,
            null,
            emptyArray<JComponent>(),
            JpaBuddyBundle.message("dialog.title.choose.attributes.to.concatenate")
        ) { element, t1 ->
            ComparisonChain.start()
                .compareTrueFirst(idFields.contains(element.element), idFields.contains(t1.element))
                .result()
        }

        preFillFields(memberChooser, psiClass, members, keys)

        if (memberChooser.showAndGet()) {
            // A null selection ends the action without generating anything.
            val selectedElements = memberChooser.selectedElements ?: return
            val selectedFields = selectedElements.map { it.element as PsiField }
            // Inserts at the caret only when the handler was built with `insertAtCaretPosition`
            // set to true; otherwise it uses `InsertPosition.Last`.
            val insertPosition = when {
                insertAtCaretPosition -> InsertPosition.Caret
                else -> InsertPosition.Last
            }
            JpabToStringGenerator(project, psiClass, keys, selectedFields).write(editor = editor, insertPosition = insertPosition)
        }

    }

    protected open fun getKeys(psiClass: PsiClass): List<EntityKey> = psiClass.getKeyFields()

    protected open fun filterFields(psiClass: PsiClass): List<PsiField> = psiClass.allFields.filter {
        if (it.hasModifierProperty(PsiModifier.STATIC)) {
            return@filter false
        }
        //exclude *ToMany relations
        val module = module(psiClass)
        // The `OneToOne` or `ManyToOne` annotation is looked up first and `Basic` second. A field
        // with none of these is kept.
        if(it.hasAnnotation(getJpaFqn(it.project, module,JpaAttributeAnnotation.OneToMany)) ||
            it.hasAnnotation(getJpaFqn(it.project, module,JpaAttributeAnnotation.ManyToMany))){
            return@filter false
        }
        //exclude fields declared with LAZY fetch
        val annotation =
            AnnotationUtil.findAnnotation(it, getJpaFqn(it.project, module,JpaAttributeAnnotation.OneToOne),
                getJpaFqn(it.project, module,JpaAttributeAnnotation.ManyToOne))
                ?: AnnotationUtil.findAnnotation(it, getJpaFqn(it.project, module,JpaAttributeAnnotation.Basic))
                ?: return@filter true
        // Keeps the field when no `fetch` value is declared. `valueOf` throws
        // `IllegalArgumentException` for a string that is not a `FetchType` constant.
        val fetchType = StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "fetch") ?: return@filter true
        EntityAttribute.FetchType.valueOf(fetchType) == EntityAttribute.FetchType.EAGER
    }

    private fun preFillFields(
        memberChooser: SimpleMemberChooser,
        psiClass: PsiClass,
        members: List<PsiFieldMember>,
        keys: List<EntityKey>
    ) {
        // Embeddable
        if (psiClass.hasAnnotation(getJpaFqn(psiClass.project, module(psiClass), JpaEntityAnnotation.Embeddable))) {
            // An embeddable class has all of its listed fields preselected.
            memberChooser.selectElements(members.toTypedArray())
            return
        }
        val keyFields = keys.flatMap { it.idMembers }

        // Otherwise only key id fields are preselected, and nothing is preselected when the class
        // has no keys.
        memberChooser.selectElements(members.filter { keyFields.contains(it.element) }.toTypedArray())
    }

}
