/*
 * Provides a default way to build a Java class-name editor field with a drop-down button that
 * opens a class browser. The implementor supplies that browser through getBrowser.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.execution.configuration.BrowseModuleValueActionListener
import com.intellij.icons.AllIcons
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.HCodeFragmentFactory
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.ui.EditorTextField
import com.intellij.ui.ExtendableEditorSupport
import com.intellij.ui.components.fields.ExtendableTextComponent

interface AssociatedFieldCreator {

    fun createClassEditorField(
        entityClass: PsiClass?,
        targetClass: PsiClass?,
        directory: PsiDirectory
    ): EditorTextField {
        val project = directory.project
        // Default projects get a plain field with no document and no browser button.
        if (project.isDefault) return EditorTextField()
        // Uses a reference document seeded from the entity class, or from the target class if
        // there is no entity; only when both are null does it fall back to a type document for the
        // directory.
        val document = (entityClass ?: targetClass)?.let {
            HCodeFragmentFactory.getInstance(project).createReferenceCodeDocument(it, null)
        } ?: HCodeFragmentFactory.getInstance(project).createTypeCodeDocument(directory, null)


        val field = EditorTextField(document, project, JavaFileType.INSTANCE)
        val browser = getBrowser()
        // The extension is attached when the editor is set up; its arrow button runs the browser
        // only while the field is enabled.
        field.addSettingsProvider { editor: EditorEx ->
            val extension = ExtendableTextComponent.Extension.create(
                AllIcons.General.ArrowDown,
                AllIcons.General.ArrowDown,
                JpaBuddyBundle.message("tooltip.choose.class")
            ) { if (field.isEnabled) browser.actionPerformed(null) }
            ExtendableEditorSupport.setupExtension(editor, field.background, extension)
        }
        return field
    }

    fun getBrowser(): BrowseModuleValueActionListener<*>
}
