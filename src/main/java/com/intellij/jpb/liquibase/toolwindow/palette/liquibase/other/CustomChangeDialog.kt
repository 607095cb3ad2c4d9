/*
 * Collects a Java class name for a Liquibase customChange, checks it, and writes it into a
 * changeSet as a customChange tag with a class attribute. initFormBuilder must run first, because
 * it creates the type code fragment that validation and commit both read. The editor field shares
 * that fragment's document, so the text the user types is the same text the fragment parses as a
 * type. On commit the type is resolved again and its canonical text is stored.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.JavaCodeFragmentFactory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiTypeCodeFragment
import com.intellij.ui.EditorTextField
import com.intellij.util.ui.FormBuilder

import javax.swing.JComponent

class CustomChangeDialog(project: Project, dbChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, dbChangeLog) {
    override val tagName: String = "customChange"

    private lateinit var fieldTypeCodeFragment: PsiTypeCodeFragment
    lateinit var classField: EditorTextField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        // The fragment starts with empty text and a null context; the visibility checker set next
        // decides which classes it offers.
        fieldTypeCodeFragment = JavaCodeFragmentFactory.getInstance(project).createTypeCodeFragment("", null, true, 0)
        fieldTypeCodeFragment.visibilityChecker = CustomChangeVisibilityChecker()

        // Wrapping the fragment's own document, not a copy of its text, keeps
        // fieldTypeCodeFragment.type in step with what is typed.
        val document = PsiDocumentManager.getInstance(project).getDocument(fieldTypeCodeFragment)
        classField = EditorTextField(document, project, JavaFileType.INSTANCE)

        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("class"), classField)
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // Base results go into a nullable list because validateClassField returns null for a valid
        // class; filterNotNull then removes that null.
        val validateInfo = mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray())
        validateInfo.add(validateClassField(classField))
        return validateInfo.filterNotNull()
    }

    override fun getPreferredFocusedComponent(): JComponent? {
        return classField
    }

    /**
     * A disabled field is not checked. Blank text gives a required-field error, and any other text
     * must parse as a type.
     */
    private fun validateClassField(classField: EditorTextField) = if (!classField.isEnabled) null
    else {
        val className = classField.text
        if (className.isBlank()) JpaUiUtil.createValidationInfo(JpaBuddyBundle.message("field.required", LiquibaseResourceBundle.message("custom.change")), classField)
        else validationType(classField)
    }

    private fun validationType(classField: EditorTextField) = try {
        // Only the side effect matters here: getType throws when the text is not a valid type, and
        // that exception becomes a validation error.
        fieldTypeCodeFragment.type
        null
    } catch (e: Exception) {
        JpaUiUtil.createValidationInfo(JpaBuddyBundle.message("validation_error"), classField)
    }

    override fun getLiquibaseHelp(): String = "custom-change"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val tag = addSubTag(changeSet, "customChange")
        if (tag != null) {
            // canonicalText stores the type as resolved by the fragment, not the raw text typed
            // into the field.
            tag.setAttribute("class", fieldTypeCodeFragment.type.canonicalText)
        }
    }
}
