/*
 * Sets up the shared repository method dialog to create count methods. It fixes the prefix to
 * Count and the return type to the primitive long. It adds a distinct check box, and its state is
 * copied onto the model after the base dialog has built it. The advanced form shows the
 * named-parameters option for query methods, or an extra method-name part for derived ones; the
 * help text for that part is built from the Count prefix.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

class RepositoryCountMethodDialog : RepositoryMethodDialog {

    /**
     * Private, so it is read only in buildRepositoryMethod; nothing in this class stores its state
     * outside the built model.
     */
    private val distinctField: JBCheckBox = JBCheckBox()

    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        // Both constructors set the same title and advanced-panel flag, so a change to either must
        // be made in both.
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.count.method")
    }

    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.count.method")
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return if (isQueryMethod) {
            methodNameField
        } else {
            attributeTable
        }
    }

    override fun initAdvancedForm(advancedForm: FormBuilder) {
        advancedForm
            .addLabeledComponent(JpaModelBundle.messageWithColon("distinct"), distinctField)
            .addLabeledComponent(JpaModelBundle.messageWithColon("all.ignore.case"), allIgnoreCaseField)
        if (isQueryMethod) {
            addNamedParametersField(advancedForm)
        } else {
            advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("additional.part.of.method.name"),
                JpaUiUtil.wrapToHelpPanel(additionalMethodNamePartField, JpaModelBundle.message("method.infix.help", getMethodPrefix()))
            )
        }
    }

    override fun buildRepositoryMethod(): RepositoryMethodModel {
        val repositoryMethod = super.buildRepositoryMethod()
        // Set after super builds the model, so this check box decides isDistinct whatever the base
        // dialog put there.
        repositoryMethod.isDistinct = distinctField.isSelected
        return repositoryMethod
    }

    override fun getReturnType(): String {
        return "long"
    }

    override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
        return RepositoryMethodModel.MethodPrefix.Count
    }
}
