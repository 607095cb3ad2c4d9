/*
 * Sets up the shared dialog to create delete methods, in two modes. Query methods offer an int or
 * void return and a transactional read-only flag, which is loaded from and saved to project
 * config. Derived methods offer the number of deleted entities, a collection of them, or void,
 * with a Delete or Remove prefix. The return-type radio panel made in initTopForm drives
 * getReturnType, getWrapType and doValidate. doValidate builds a model from the current input and
 * rejects query methods whose attributes go through a related entity, and plain derived deletes by
 * id that return a value.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.PropertyPath
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

open class RepositoryDeleteMethodDialog : RepositoryMethodDialog {

    /**
     * Assigned only in initTopForm; any call that reads it earlier, such as getReturnType or
     * doValidate, throws UninitializedPropertyAccessException.
     */
    private lateinit var modifyingQueryReturnTypeField: RadioButtonPanel<String>
    /**
     * Its first value comes from project config in initAdvancedForm, and commit writes it back,
     * both only for query methods.
     */
    private val transactionalReadOnlyField: JBCheckBox = JBCheckBox()

    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.delete.method")
    }

    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        hasAdvancedPanel = false
        title = JpaModelBundle.message("create.delete.method")
    }

    override fun initTopForm(formBuilder: FormBuilder) {
        super.initTopForm(formBuilder)
        if (isQueryMethod) {
            // The items are display labels from the companion object; getReturnType maps them to
            // Java types, so a new label also needs a branch there.
            modifyingQueryReturnTypeField = RadioButtonPanel(listOf(INT_RT, VOID_RT))
            modifyingQueryReturnTypeField.selectedItem = INT_RT
        } else {
            modifyingQueryReturnTypeField = RadioButtonPanel(listOf(LONG_RT, LIST_RT, VOID_RT))
            modifyingQueryReturnTypeField.selectedItem = LONG_RT
        }
        formBuilder.addLabeledComponent(JpaModelBundle.messageWithColon("return.type"), modifyingQueryReturnTypeField)
    }

    override fun createCenterPanel(): JComponent? {
        // Set before super builds the panel, so the base center panel is created with this flag
        // already off.
        showAttributesRelatedEntities = false
        return super.createCenterPanel()
    }

    override fun initAdvancedForm(advancedForm: FormBuilder) {
        advancedForm.addLabeledComponent(JpaModelBundle.messageWithColon("all.ignore.case"), allIgnoreCaseField)
        if (isQueryMethod) {
            addNamedParametersField(advancedForm)
            transactionalReadOnlyField.isSelected =
                JpaBuddyIdeaProjectConfig.getInstance(project).isModifyingTransactionalReadOnly
            advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("transactional.read.only"),
                transactionalReadOnlyField
            )
        } else {
            advancedForm.addLabeledComponent(JpaModelBundle.messageWithColon("method.prefix"), methodPrefixField)
            // Cleared first so the combo holds exactly Delete and Remove, whatever items it had
            // before.
            methodPrefixField.removeAllItems()
            methodPrefixField.addItem(RepositoryMethodModel.MethodPrefix.Delete)
            methodPrefixField.addItem(RepositoryMethodModel.MethodPrefix.Remove)
            advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("additional.part.of.method.name"),
                JpaUiUtil.wrapToHelpPanel(additionalMethodNamePartField, JpaModelBundle.message("method.infix.help", getMethodPrefix()))
            )
        }
    }

    override fun buildRepositoryMethod(): RepositoryMethodModel {
        val repositoryMethod = super.buildRepositoryMethod()
        // This hook runs after the base model is built, so an override can add or replace fields;
        // here it copies the read-only flag for query methods.
        commitRepositoryMethod(repositoryMethod)
        if (isQueryMethod) {
            // The part tree is parsed from a name made by the entity's handler; that name is null
            // when there is no domain entity class or no handler for it.
            repositoryMethod.generatedPartTree = PartTree(generateMethodName(repositoryMethod))
        }
        return repositoryMethod
    }

    protected open fun commitRepositoryMethod(repositoryMethod: RepositoryMethodModel) {
        if (isQueryMethod) {
            repositoryMethod.isTransactionalReadOnly = transactionalReadOnlyField.isSelected
        }
    }

    private fun generateMethodName(repositoryMethod: RepositoryMethodModel): String? {
        return domainEntity?.psiClass?.let {
            GenerateRepositoryMethodHandler.getInstance(it)?.generateMethodName(repositoryMethod)
        }
    }

    override fun getReturnType(): String {
        // For example, "Collection of deleted entities" yields the entity FQN, and getWrapType
        // adds List around it; "Void" falls to else and gives an empty string.
        return when (modifyingQueryReturnTypeField.selectedItem) {
            INT_RT -> "int"
            LONG_RT -> "long"
            LIST_RT -> domainEntityFqn
            else -> ""
        }
    }

    override fun getWrapType(): RepositoryMethodModel.WrapType? {
        return if (modifyingQueryReturnTypeField.selectedItem == LIST_RT) RepositoryMethodModel.WrapType.List else null
    }

    override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
        // Query methods always get Delete; derived methods use the selected combo item, or Delete
        // when getSelectedItemTyped gives null.
        return (if (isQueryMethod) null else getSelectedItemTyped(methodPrefixField)) ?: RepositoryMethodModel.MethodPrefix.Delete
    }

    override fun getPreferredFocusedComponent(): JComponent {
        // Uses the first radio button, or the panel itself if it has no buttons.
        return modifyingQueryReturnTypeField.radioButtons.firstOrNull() ?: modifyingQueryReturnTypeField
    }

    override fun doValidate(): ValidationInfo? {
        // Base errors win; the delete-specific checks run only when the base validation passes.
        super.doValidate()?.let { return it }
        // A fresh model is built on each validation, which also runs commitRepositoryMethod and,
        // for query methods, name generation.
        val repositoryMethod = buildRepositoryMethod()
        val repositoryAttributes = repositoryMethod.attributes
        if (repositoryMethod.isQuery && !isRootNodesOrEmbedded(repositoryAttributes)) {
            return ValidationInfo(JpaModelBundle.message("validation.delete.update.join"), null)
        } else if (!repositoryMethod.isQuery && repositoryAttributes.size == 1) {
            // Example: a derived method with the single attribute id, no condition,
            // case-sensitive, Delete prefix and the count return gets the delete-by-id error;
            // choosing Void, Remove or ignore case passes this check.
            if (modifyingQueryReturnTypeField.selectedItem != VOID_RT
                && !repositoryMethod.isAllIgnoreCase
                && methodPrefixField.item == RepositoryMethodModel.MethodPrefix.Delete
            ) {
                repositoryAttributes.firstOrNull()?.takeIf {
                    it.attributeName == "id" && it.condition == null && it.isIgnoreCase == false
                }?.let {
                    return ValidationInfo(JpaModelBundle.message("validation.delete.void.id"), null)
                }
            }
        }
        // The last check validates the method name of the model built above.
        return validateMethodName(repositoryMethod)
    }

    /**
     * True when no attribute name contains a dot and also resolves, through PropertyPath, to an
     * entity type; plain names always pass. With no domain entity class it returns false, so query
     * methods then fail validation.
     */
    fun isRootNodesOrEmbedded(attributes: List<BasicRepositoryAttribute>): Boolean {
        domainEntity?.psiClass?.let {
            return attributes.firstOrNull { attribute ->
                val propertyPath = PropertyPath.fromSafely(attribute.attributeName, it)
                attribute.attributeName.contains('.') && EntityUtil.isEntity(propertyPath.propertyType)
            } == null
        }
        return false
    }

    override fun commit() {
        super.commit()
        // Only query methods save the flag, the one case where the check box is shown and loaded
        // from config.
        if (isQueryMethod) JpaBuddyIdeaProjectConfig.getInstance(project).isModifyingTransactionalReadOnly =
            transactionalReadOnlyField.isSelected
    }

    companion object {
        /**
         * Display labels compared by equality in getReturnType, getWrapType and doValidate;
         * renaming one changes the matching everywhere.
         */
        const val INT_RT = "Int"
        const val LONG_RT = "Number of deleted entities"
        const val VOID_RT = "Void"
        const val LIST_RT = "Collection of deleted entities"
    }

}
