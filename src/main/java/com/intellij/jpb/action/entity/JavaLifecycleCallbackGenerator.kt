/*
 * Adds a JPA lifecycle callback method to a Java entity class inside one named, undoable write
 * command. `generate` builds the method's source from the annotation's fully qualified name and a
 * method name derived from the callback name. It parses that text, then inserts the method at the
 * end of the class or at the caret. Finally it shortens references and navigates to the new
 * method.
 */
package com.intellij.jpb.action.entity

import com.intellij.codeInsight.generation.GenerateMembersUtil
import com.intellij.codeInsight.generation.PsiGenerationInfo
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.JavaCodeStyleManager

class JavaLifecycleCallbackGenerator(private val project: Project) : LifecycleCallbackGenerator {

    override fun generate(editor: Editor?, entityClass: PsiClass, callbackName: String) {
        WriteCommandAction.writeCommandAction(project)
            .withName(JpaBuddyBundle.message("command.name.add.lifecycle.callback", callbackName))
            .run<Throwable> {
                // For callbackName PrePersist this yields the fully qualified PrePersist
                // annotation above public void prePersist() with an empty body.
                val methodSource = "@${LifecycleCallbackGenerator.getAnnPackage(project, entityClass.module(), callbackName)}.${callbackName}\n" +
                        "public void ${LifecycleCallbackGenerator.generateMethodNameByAnnotation(callbackName)}() {\n\n}"
                val method = PsiElementFactory.getInstance(project).createMethodFromText(methodSource, entityClass.context)
                // Without an editor there is no caret, so the method is appended at the end of the
                // class; otherwise it is placed relative to the caret.
                val addMethod = if (editor == null) {
                    entityClass.add(method) as PsiMethod
                } else {
                    addMethodToOffsetPosition(editor, entityClass, method)
                }
                // The annotation was written fully qualified, so this turns it into an import plus
                // a simple name.
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(addMethod)
                addMethod.navigate(true)
            }
    }

    private fun addMethodToOffsetPosition(editor: Editor, entityClass: PsiClass, method: PsiMethod): PsiMethod {
        // Only one member is inserted, so the first generated info is the new method.
        val caretOffset = HEditorUtil.getCaretOffset(entityClass, editor, InsertPosition.Caret)
        return GenerateMembersUtil.insertMembersAtOffset(
            entityClass, caretOffset, mutableListOf(PsiGenerationInfo(method))
        )[0].psiMember as PsiMethod
    }

}
