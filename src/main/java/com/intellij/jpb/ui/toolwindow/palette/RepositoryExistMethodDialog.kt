/*
 * Sets up the shared repository method dialog to create exists methods, with the Exists prefix and
 * the primitive boolean return type. Unlike the count dialog it adds no distinct option. Its
 * advanced form holds only all-ignore-case plus either named parameters for query methods or an
 * extra method-name part for derived ones. Focus starts on the name field for query methods and on
 * the attribute table otherwise.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

class RepositoryExistMethodDialog : RepositoryMethodDialog {

    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        // Both constructors set the same title and advanced-panel flag, so a change to either must
        // be made in both.
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.exists.method")
    }

    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.exists.method")
    }

    override fun getReturnType(): String {
        return "boolean"
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return if (isQueryMethod) {
            methodNameField
        } else {
            attributeTable
        }
    }

    override fun initAdvancedForm(advancedForm: FormBuilder) {
        advancedForm.addLabeledComponent(JpaModelBundle.messageWithColon("all.ignore.case"), allIgnoreCaseField)
        if (isQueryMethod) {
            addNamedParametersField(advancedForm)
        } else {
            advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("additional.part.of.method.name"),
                JpaUiUtil.wrapToHelpPanel(additionalMethodNamePartField, JpaModelBundle.message("method.infix.help", getMethodPrefix()))
            )
        }
    }

    override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
        return RepositoryMethodModel.MethodPrefix.Exists
    }
}
