/*
 * A form for choosing the extracted query's method name and whether to use named parameters,
 * pre-filled from the initial settings. Callers read the trimmed name and the checkbox state
 * through newMethodName and useNamedParameters. doValidate accepts a name only if it is non-blank,
 * is a legal identifier for the project, and passes checkPossibilityOfUpdatingMethodName on the
 * containing class.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.JpqlQuerySettings
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.util.checkPossibilityOfUpdatingMethodName
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameHelper
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Dimension
import javax.swing.JComponent

class ExtractJpqlConfigureDialog(
    project: Project,
    private val refactoredMethod: PsiMethod,
    private val initQuerySettings: JpqlQuerySettings
) : HDialogWrapper(project) {
    /**
     * The name field starts with the method name from the initial settings, while the checkbox
     * gets its initial value only when the center panel is built.
     */
    private val methodNameField = JBTextField(initQuerySettings.methodName)
    private val useNamedParametersField = JBCheckBox()

    init {
        title = JpaModelBundle.message("extract.jpql.query")
        // init() must run after the title is set and after the fields above are initialized,
        // because it builds the UI through createCenterPanel, which uses them.
        init()
    }

    val newMethodName: String
        get() = methodNameField.text.trim()

    val useNamedParameters: Boolean
        get() = useNamedParametersField.isSelected

    override fun createCenterPanel(): JComponent {
        useNamedParametersField.isSelected = initQuerySettings.useNamedParameters

        val formPanel = FormBuilder.createFormBuilder()
            .addLabeledComponent(JpaModelBundle.messageWithColon("shorten.method.name"), methodNameField)
            .addLabeledComponent(JpaModelBundle.messageWithColon("use.named.parameters"), useNamedParametersField)
            .panel
        formPanel.border = JBUI.Borders.emptyBottom(5)

        return BorderLayoutPanel().apply {
            preferredSize = Dimension(400, 0)
            addToTop(formPanel)
        }
    }

    override fun getPreferredFocusedComponent(): JComponent = methodNameField

    override fun doValidate(): ValidationInfo? {
        // The name is trimmed the same way as in newMethodName, so validation checks exactly the
        // name callers will read. For example, "  find " is checked as "find".
        val newMethodName = methodNameField.text.trim()
        if (newMethodName.isBlank()) {
            return ValidationInfo(
                JpaBuddyBundle.message("field.required", JpaModelBundle.message("shorten.method.name")),
                methodNameField
            )
        }
        if (!PsiNameHelper.getInstance(project).isIdentifier(newMethodName)) {
            return ValidationInfo(
                JpaBuddyBundle.message("invalid.method.name"),
                methodNameField
            )
        }
        // If the method has no containing class, the duplicate check is skipped and validation
        // falls through to the base class.
        refactoredMethod.containingClass?.let { methodClass ->
            if (!methodClass.checkPossibilityOfUpdatingMethodName(refactoredMethod, newMethodName)) {
                return ValidationInfo(
                    JpaBuddyBundle.message("duplicate.method.name", newMethodName),
                    methodNameField
                )
            }
        }

        return super.doValidate()
    }
}
