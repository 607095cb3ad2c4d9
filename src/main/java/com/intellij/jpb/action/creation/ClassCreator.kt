/*
 * Creates a class from a language-specific template and opens it in the editor. The public create
 * method picks the write context, joining the running command or opening a new globally undoable
 * write command named by writeGroupId. It then delegates to createClassInWriteAction, which
 * subclasses may override. Navigation happens only after the write step has returned the class.
 */
package com.intellij.jpb.action.creation

import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory

abstract class ClassCreator {

    /**
     * Subclasses supply this name; it labels the undoable write command that create opens when no
     * command is already running.
     */
    @get:NlsContexts.Command
    abstract val writeGroupId: String

    open fun create(
        className: String,
        packageName: String,
        rootDirectory: PsiDirectory,
        language: SourceLanguage,
        parentFqn: String? = null,
    ): PsiClass {
        val application = ApplicationManager.getApplication()
        // Reuse the running write command if there is one, otherwise open a new undoable one
        val createdClass = if (application.isWriteAccessAllowed && CommandProcessor.getInstance().currentCommand != null) {
            createClassInWriteAction(className, packageName, rootDirectory, language, parentFqn)
        } else {
            WriteCommandAction.writeCommandAction(rootDirectory.project)
                .withGlobalUndo()
                .withName(writeGroupId)
                .compute<PsiClass, RuntimeException> {
                    createClassInWriteAction(className, packageName, rootDirectory, language, parentFqn)
                }
        }
        // Passing false to navigate opens the class without requesting focus, and it runs only
        // after the write step has produced the class.
        createdClass.navigate(false)
        return createdClass
    }

    protected open fun createClassInWriteAction(
        className: String,
        packageName: String,
        rootDirectory: PsiDirectory,
        language: SourceLanguage,
        parentFqn: String? = null,
    ): PsiClass {
        val project = rootDirectory.project
        val helper = TemplateHelper.getInstance(project, language.language)

        // Throws an IllegalStateException when there is no template helper for the language or the
        // helper returns null, so create only ever returns a real class.
        val createdClass = helper?.createClass(className, packageName, rootDirectory, project)
            ?: error("Failed to create class $className")
        // A superclass is added only when parentFqn is given; with null, the class keeps the shape
        // the template produced.
        parentFqn?.let { helper.addSuperclass(createdClass, it) }
        return createdClass
    }
}
