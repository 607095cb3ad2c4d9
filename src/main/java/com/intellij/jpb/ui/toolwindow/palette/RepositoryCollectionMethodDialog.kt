/*
 * Dialog for creating a repository method that returns a collection, adding distinct, sortable and
 * pageable checkboxes to the find-method dialog. Wrap types are limited to collection values.
 * Choosing Page forces pageable on and locks the checkbox, and the user's earlier choice is
 * restored after switching away. buildRepositoryMethod copies the checkbox states onto the model,
 * and doValidate rejects conflicting choices before the base checks run.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder

class RepositoryCollectionMethodDialog : RepositoryFindMethodDialog {

    /**
     * Both constructors set the same title; they differ only in whether a repository class or an
     * entity name is passed to the base dialog.
     */
    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        title = JpaModelBundle.message("create.find.collection.method")
    }

    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        title = JpaModelBundle.message("create.find.collection.method")
    }

    private val distinctField = JBCheckBox()
    private val sortableField = JBCheckBox()
    private val pageableField = JBCheckBox()

    override fun initAdvancedForm(advancedForm: FormBuilder) {
        advancedForm
            .addLabeledComponent(JpaModelBundle.messageWithColon("distinct"), distinctField)
            .addLabeledComponent(JpaModelBundle.messageWithColon("sortable"), sortableField)
            .addLabeledComponent(JpaModelBundle.messageWithColon("pageable"), pageableField)
        // The three checkboxes are added to the advanced form before the base dialog's own fields.
        super.initAdvancedForm(advancedForm)
    }

    override fun initWrapType() {
        // Only collection wrap types that filterWrapTypes keeps for this project are offered.
        filterWrapTypes(project, RepositoryMethodModel.WrapType.collectionValues()).forEach {
            wrapTypeField.addItem(it)
        }
        wrapTypeField.addActionListener {
            val wrapType = wrapTypeField.getSelectedItemTyped<RepositoryMethodModel.WrapType>()
            if (wrapType == RepositoryMethodModel.WrapType.Page) {
                // The state is saved only while the checkbox is still enabled, so selecting Page
                // twice does not overwrite the saved choice with the forced true. Example:
                // pageable off, then Page saves false and checks and locks it; switching to
                // another type unlocks it and restores false.
                if (pageableField.isEnabled) {
                    prevPageableValue = pageableField.isSelected
                    pageableField.isSelected = true
                    pageableField.isEnabled = false
                }
            } else if (!pageableField.isEnabled) {
                pageableField.isEnabled = true
                pageableField.isSelected = prevPageableValue
            }
        }
    }

    /**
     * Holds the user's pageable choice while Page keeps the checkbox locked on.
     */
    private var prevPageableValue = false

    override fun buildRepositoryMethod(): RepositoryMethodModel =
        super.buildRepositoryMethod().apply {
            // The flags are set on top of the model the base dialog builds.
            this.isDistinct = distinctField.isSelected
            this.isSortable = sortableField.isSelected
            this.isPageable = pageableField.isSelected
        }

    override fun doValidate(): ValidationInfo? {
        val pageableSelected = pageableField.isSelected
        // Sortable and pageable cannot both be selected; this is checked before the wrap type.
        if (sortableField.isSelected && pageableSelected) {
            return ValidationInfo(JpaModelBundle.message("validation.repository.method.have.pageable.and.sort"), null)
        }

        val wrapType = wrapTypeField.getSelectedItemTyped<RepositoryMethodModel.WrapType>()
        // Pageable is allowed only with a wrap type from WrapType.pageableTypes(); for example,
        // pageable checked with any other collection wrap type returns this error.
        if (pageableSelected && wrapType !in RepositoryMethodModel.WrapType.pageableTypes()) {
            return ValidationInfo(JpaModelBundle.message("validation.incorrect.pageable.return.type"), null)
        }

        // The base validation runs only when both checks here pass.
        return super.doValidate()
    }
}
