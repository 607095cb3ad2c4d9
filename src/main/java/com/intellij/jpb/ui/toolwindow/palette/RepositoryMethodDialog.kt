/*
 * Builds the common dialog for adding a repository method and turns its inputs into a
 * RepositoryMethodModel; subclasses supply the return type and may change the wrap type, prefix
 * and forms. A repository is either given to the constructor or picked from a combo of the
 * entity's repositories, and each assignment to repositoryClass refreshes the domain type, entity
 * FQN and language through onRepositoryClassInit. Validation builds a throwaway model on each pass
 * and, on a name clash in the repository, shows a panel offering the return type's simple name as
 * an infix. After OK, a same-named inherited method with matching parameter count is either
 * overridden in Java through a write command, making the result null, or copied into the model as
 * an override for other languages.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.codeInsight.generation.OverrideImplementUtil
import com.intellij.codeInsight.generation.PsiGenerationInfo
import com.intellij.icons.AllIcons
import com.intellij.ide.util.PropertiesComponent
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.help.helpUrlWithoutPrefix
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.MethodPrefix
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel.EditableColumnMetaInfo
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpb.action.creation.repository.FqnComboBox
import com.intellij.jpb.action.creation.repository.RepositoryConfigurable
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.HEntityAttributeCellEditor
import com.intellij.jpb.ui.component.ErrorPanel
import com.intellij.lang.java.JavaLanguage
import com.intellij.notification.NotificationType
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameHelper
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.PsiNavigateUtil
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel

/**
 * Common dialog part for repository methods.
 */
abstract class RepositoryMethodDialog : BaseRepositoryMethodDialog {
    companion object {
        /**
         * Index of the attribute table column that createCenterPanel gives a
         * QueryNullabilityCellEditor and a 55 px width; it has to match where the nullability
         * column appended by createAttributeTableColumnMetaInfo ends up.
         */
        const val ATTR_NULLABILITY_COLUMN = 4
        /**
         * Key returned by getAdvancedDecoratorProperty, under which the expanded state of the
         * collapsible advanced group is kept in PropertiesComponent.
         */
        const val EXPAND_PROPERTY_KEY = "RepositoryMethodDialog_AdvancedPanel"
    }

    /**
     * When true, the top form gains a method name field, the advanced form shows named parameters
     * instead of prefix and infix, an empty attribute list passes validation, and commit saves the
     * named-parameter choice; the forms read it only while they are built.
     */
    var isQueryMethod: Boolean = false

    val allIgnoreCaseField: JBCheckBox = JBCheckBox()
    val methodPrefixField: ComboBox<MethodPrefix> = ComboBox(MethodPrefix.findValues())
    /**
     * Shown only for query methods; when left blank, generateMethodName falls back to the name
     * produced by GenerateRepositoryMethodHandler.
     */
    val methodNameField = JBTextField().apply {
        emptyText.text = JpaModelBundle.message("default.method.name.will.be.generated")
    }
    /**
     * Infix copied into the model only when non-empty; the fix link fills it with the simple name
     * of the return type.
     */
    protected val additionalMethodNamePartField = JBTextField()
    var showAttributesRelatedEntities = true
    private val repositorySearch = RepositorySearch.getInstance(project)
    /**
     * Property initializers above run before either constructor body, so the setter can use
     * repositorySearch and the pointer manager; every assignment, including from the repository
     * combo, re-derives the domain type, entity FQN and language.
     */
    var repositoryClass: PsiClass? = null
        set(value) {
            field = value
            onRepositoryClassInit()
        }
    val javaPsiFacade = JavaPsiFacade.getInstance(project)
    /**
     * Created in onRepositoryClassInit; validateMethodName and showAndGetRepositoryMethod read the
     * class through this pointer rather than the raw field.
     */
    private var repositoryClassPointer: SmartPsiElementPointer<PsiClass>? = null
    /**
     * May resolve to a type parameter for generic repositories, in which case initAttributeTable
     * and buildRepositoryMethod use that parameter's first bound instead.
     */
    var domainPsiClassType: PsiClassType? = null
    private val repositoryComboBox = FqnComboBox()
    private val useNamedParametersField: JBCheckBox = JBCheckBox()
    /**
     * Hidden until validateMethodName finds a clash; its action writes the simple class name of
     * getReturnType into the infix field, for example a.b.Owner gives Owner, and then hides the
     * link's parent component.
     */
    private val addReturnTypeToMethodNameFix = ErrorPanel(
            null,
            null,
            {
                additionalMethodNamePartField.text = ClassUtil.extractClassName(getReturnType())
                (it.source as? ActionLink)?.parent?.isVisible = false
            },
            helpUrlWithoutPrefix(JpaHelpConstants.PluginDoc.repositoryMethodInfixAdding),
            AllIcons.General.Warning
    ).apply {
        isVisible = false
    }
    /**
     * True wraps the advanced form in a collapsible group whose state is remembered; false places
     * the form directly under the table.
     */
    var hasAdvancedPanel = true

    constructor(project: Project, repositoryClass: PsiClass) : super(project) {
        isCtrlEnterCommitShortcut = true
        this.repositoryClass = repositoryClass
    }

    /**
     * Here domainPsiClassType stays null until a repository from the combo is selected and
     * assigned to repositoryClass.
     */
    constructor(project: Project, entityFqn: String) : super(project) {
        isCtrlEnterCommitShortcut = true
        domainEntityFqn = entityFqn
        repositoryComboBox.setItems(getRepositories(entityFqn))
    }

    /**
     * For a generic domain type, the name column (index 1) gets an editor listing attributes of
     * the type parameter's first bound; when no bound resolves to a named class, the editor set by
     * the superclass stays.
     */
    override fun initAttributeTable(showAttributesRelatedEntities: Boolean) {
        super.initAttributeTable(showAttributesRelatedEntities)
        val domainClass = domainPsiClassType?.resolve()
        if (domainClass is PsiTypeParameter) {
            val superClassFqn = domainClass
                    .extendsList
                    .referencedTypes
                    .firstOrNull()
                    ?.resolve()
                    ?.qualifiedName
                    ?: return
            val nameColumn = attributeTable.columnModel.getColumn(1)
            nameColumn.cellEditor = HEntityAttributeCellEditor(project, superClassFqn, showAttributesRelatedEntities)
        }
    }

    /**
     * Searches the whole project scope, including libraries, and drops repositories without a
     * qualified name.
     */
    private fun getRepositories(entityFqn: String) =
            RepositorySearch
                    .getInstance(project)
                    .getRepositories(GlobalSearchScope.allScope(project), entityFqn)
                    .mapNotNull { it.qualifiedName }

    /**
     * Open so subclasses can react to a repository change; it is reached from the setter,
     * including during the first constructor.
     */
    protected open fun onRepositoryClassInit() {
        repositoryClassPointer = repositoryClass?.let {
            SmartPointerManager.getInstance(project).createSmartPsiElementPointer(it)
        }
        repositoryClass?.let {
            // The domain type comes from the repository's supertypes; with no repository all three
            // values are reset so stale data from an earlier selection is not kept.
            domainPsiClassType = repositorySearch.getDomainType { it.superTypes }
            domainEntityFqn = domainPsiClassType?.canonicalText ?: ""
            repositoryClassLanguage = repositoryClassPointer?.element?.language
        } ?: run {
            domainPsiClassType = null
            domainEntityFqn = ""
            repositoryClassLanguage = null
        }
    }

    /**
     * initAttributeTable has to run first because the nullability column is looked up in its
     * column model.
     */
    override fun createCenterPanel(): JComponent? {
        initAttributeTable(showAttributesRelatedEntities)
        attributeTable.columnModel.getColumn(ATTR_NULLABILITY_COLUMN).apply {
            cellEditor = QueryNullabilityCellEditor(repositoryClassLanguage)
            preferredWidth = 55
        }
        // Stretches every top-form component horizontally instead of using FormBuilder's default
        // fill.
        val formBuilder = object : FormBuilder() {
            override fun getFill(component: JComponent?): Int = GridBagConstraints.HORIZONTAL
        }
        initTopForm(formBuilder)
        if (isQueryMethod) {
            formBuilder.addLabeledComponent(
                    JpaModelBundle.messageWithColon("method.name"),
                    methodNameField
            )
        }
        val topPanel = formBuilder.panel
        val tablePanel = attributeTable.createTableDecoratorPanel()
        // hasAdvancedPanel picks between a collapsible group and the bare advanced form.
        val wrapAdvancedPanel = if (hasAdvancedPanel) {
            panel {
                val advancedCollapsibleGroup = collapsibleGroup(JpaModelBundle.message("advanced"), false) {
                    row {
                        cell(createAdvancedPanel())
                    }
                }
                // The group starts collapsed unless the stored application-level flag is true, and
                // each toggle writes the new state back.
                advancedCollapsibleGroup.expanded = PropertiesComponent.getInstance().getBoolean(advancedDecoratorProperty, false)
                advancedCollapsibleGroup.addExpandedListener {
                    PropertiesComponent.getInstance().setValue(advancedDecoratorProperty, it)
                }
            }
        } else {
            createAdvancedPanel()
        }
        // Every component takes a full row; only the table has weights, so it absorbs extra space
        // and gets 125 px of extra internal height.
        val panel = JPanel(GridBagLayout())
        val constraints = GridBagConstraints().apply {
            fill = GridBagConstraints.BOTH
            gridwidth = GridBagConstraints.REMAINDER
        }
        panel.add(topPanel, constraints)
        panel.add(tablePanel, GridBagConstraints().apply {
            insets = JBUI.insets(8, 0)
            fill = GridBagConstraints.BOTH
            gridwidth = GridBagConstraints.REMAINDER
            ipady = 125
            weightx = 10.0
            weighty = 10.0
        })
        panel.add(wrapAdvancedPanel, constraints)
        panel.add(addReturnTypeToMethodNameFix, constraints)
        panel.preferredSize = Dimension(800, 0)
        // Keeps the dialog at least 800 px wide while keeping the height computed by the layout.
        panel.minimumSize = Dimension(800, panel.minimumSize.height)
        return panel
    }

    /**
     * The combo has items only after the entity-FQN constructor; with a known repository nothing
     * is added here.
     */
    protected open fun initTopForm(formBuilder: FormBuilder) {
        if (repositoryComboBox.itemCount > 0) {
            repositoryComboBox.addItemListener {
                // An empty selection becomes a blank FQN passed to findClass; each selection
                // change reassigns repositoryClass, which re-derives the domain type, and resizes
                // the dialog.
                val selectedItemTyped = repositoryComboBox.selectedItemTyped ?: ""
                repositoryClass = SearchHelper.getInstance(project).findClass(selectedItemTyped)
                updateSizeDialog()
            }
            repositoryComboBox.selectedItemTyped = repositoryComboBox.getItemAt(0)
            formBuilder.addLabeledComponent(
                    JpaModelBundle.messageWithColon("repository.name"),
                    repositoryComboBox
            )
        }
    }

    protected open fun createAdvancedPanel(): JPanel {
        val advancedForm = FormBuilder.createFormBuilder()
        initAdvancedForm(advancedForm)
        return advancedForm.panel
    }

    /**
     * The help text embeds the prefix selected at the moment the form is built; it is not
     * refreshed when the prefix changes.
     */
    open fun initAdvancedForm(advancedForm: FormBuilder) {
        advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("all.ignore.case"),
                allIgnoreCaseField
        )
        if (isQueryMethod) addNamedParametersField(advancedForm)
        else {
            advancedForm.addLabeledComponent(
                    JpaModelBundle.messageWithColon("method.prefix"),
                    methodPrefixField
            )
            advancedForm.addLabeledComponent(
                    JpaModelBundle.messageWithColon("additional.part.of.method.name"),
                    JpaUiUtil.wrapToHelpPanel(additionalMethodNamePartField, JpaModelBundle.message("method.infix.help", getMethodPrefix()))
            )
        }
    }

    protected fun addNamedParametersField(advancedForm: FormBuilder) {
        advancedForm.addLabeledComponent(
                JpaModelBundle.messageWithColon("named.parameters"),
                useNamedParametersField
        )
        // The initial state comes from the project setting that commit writes back for query
        // methods.
        useNamedParametersField.isSelected = JpaBuddyIdeaProjectConfig.getInstance(project)
                .useNamedParametersForRepoQuery
    }

    /**
     * init must run before showAndGet; a null result means either cancel or that a Java override
     * was generated instead of a new method.
     */
    fun showAndGetRepositoryMethod(): RepositoryMethodModel? {
        init()
        if (!showAndGet()) return null
        val repositoryMethod = buildRepositoryMethod()
        // findMethodsByName with true also returns inherited methods, and only those whose
        // parameter count equals the number of non-blank attributes are kept.
        repositoryClassPointer?.element?.let { repositoryClass ->
            val foundBaseMethods = generateMethodName(repositoryClass, repositoryMethod)
                ?.let { repositoryClass.findMethodsByName(it, true) }
                ?.filter { it.parameterList.parametersCount == repositoryMethod.attributes.size }
                ?: emptyList()
            if (foundBaseMethods.isNotEmpty() && overrideBaseMethods(repositoryClass, repositoryMethod, foundBaseMethods)) {
                return null
            }
        }
        return repositoryMethod
    }

    /**
     * Only the first candidate is used; a true result tells the caller the override was written
     * and no model should be returned.
     */
    private fun overrideBaseMethods(
            repositoryClass: PsiClass,
            repoMethod: RepositoryMethodModel,
            foundBaseMethods: List<PsiMethod>,
    ): Boolean {
        val baseMethod = foundBaseMethods.firstOrNull() ?: return false
        // Compares against the model's parametersCount, a second check on top of the
        // attribute-count filter in the caller.
        if (baseMethod.parameterList.parametersCount != repoMethod.parametersCount) return false
        if (repositoryClass.language == JavaLanguage.INSTANCE) {
            // The override is generated inside a named write command so it can be undone as one
            // step.
            val createdMethods = WriteCommandAction.writeCommandAction(project)
                .withName(JpaBuddyBundle.message("command.name.override.repository.method"))
                .compute<List<PsiGenerationInfo<PsiMethod>>, Throwable> {
                    OverrideImplementUtil.overrideOrImplement(
                        repositoryClass,
                        baseMethod
                    )
                }

            // Each generated method is opened in the editor and a warning naming the base method
            // is shown for it.
            createdMethods.forEach {
                PsiNavigateUtil.navigate(it.psiMember)

                HNotificationManager.getInstance(project).showNotification(
                    JpaModelBundle.message("repository.method.overridden", baseMethod.name),
                    NotificationType.WARNING
                )
            }
            return createdMethods.isNotEmpty()
        }
        else {
            // For non-Java repositories the model is adapted to the base signature and still
            // returned for normal generation.
            bringRepoMethodToBase(repoMethod, baseMethod)
            return false
        }
    }

    /**
     * Marks the model as an override and copies the base method's wrap type, return type and
     * parameter types into it.
     */
    private fun bringRepoMethodToBase(
        repoMethod: RepositoryMethodModel,
        baseMethod: PsiMethod
    ) {
        repoMethod.isOverride = true
        repoMethod.returnNullability = BasicRepositoryAttribute.Nullability.NotSet
        val repoBaseMethod = RepositoryMethodPsi.getInstance(baseMethod)
        // The wrap type is read in a non-blocking read action but waited for synchronously.
        repoMethod.wrapType = nonBlocking { repoBaseMethod.wrapType }.executeSynchronously()
        // Without a base return type the method stops here, leaving the return type FQN unchanged.
        val returnType = repoBaseMethod.returnType ?: return

        val classType: PsiClass? = if (returnType is PsiClassType) {
            returnType.resolve()
        }
        else {
            null
        }
        // A non-class return type, or a class type that does not resolve, clears the return type
        // FQN.
        if (classType == null) {
            repoMethod.returnTypeFqn = ""
            return
        }

        val returnTypeFqn = classType.qualifiedName
        // A type parameter named ID maps to the type of the domain entity's id attribute; any
        // other type parameter, such as T in T save(T), maps to domainEntityFqn; a null result
        // keeps the previous FQN.
        val fqn = if (classType is PsiTypeParameter) {
            if (classType.name == "ID") {
                domainEntity?.idAttributeOrNull?.type?.fqn
            }
            else {
                domainEntityFqn
            }
        }
        else {
            returnTypeFqn
        }
        if (fqn != null) {
            repoMethod.returnTypeFqn = fqn
        }

        // Base parameter types are assigned by position, which relies on the caller's filter
        // having matched the base parameter count to the attribute count.
        if (repoMethod.attributes.isNotEmpty()) {
            val parameterTypes = repoBaseMethod.parameterTypes.map {
                Fqn.ofType(it, repoBaseMethod.psiElement, repositoryClass)
            }
            repeat(repoMethod.attributes.size) { i ->
                repoMethod.attributes[i].attributeOverridingType = parameterTypes[i].getName(true)
            }
        }
    }

    /**
     * Called on every validation pass and once more after OK, so it only reads the fields and
     * builds a new model each time.
     */
    override fun buildRepositoryMethod(): RepositoryMethodModel {
        val domainFqn = (domainPsiClassType?.resolve() as? PsiTypeParameter)
                ?.let { psiType ->
                    psiType
                            .extendsList
                            .referencedTypes
                            .firstOrNull()
                            ?.resolve()
                            ?.qualifiedName
                }
                ?: domainEntityFqn
        val returnType = getReturnType()
        val wrapType = getWrapType()
        // Rows with a blank attribute name are left out of the model.
        val attributes = attributeTable.values.filter { it.attributeName.isNotBlank() }
        val allIgnoreCase = allIgnoreCaseField.isSelected
        val methodPrefix = getMethodPrefix()
        return RepositoryMethodModel(
                domainFqn,
                returnType,
                wrapType,
                attributes,
                allIgnoreCase,
                methodPrefix
        ).also {
            it.isQuery = isQueryMethod
            if (isQueryMethod) {
                it.methodName = methodNameField.text?.trim()
                it.useNamedParameters = useNamedParametersField.isSelected
            }
            if (!additionalMethodNamePartField.text.isNullOrEmpty())
                it.additionalNamePart = additionalMethodNamePartField.text
        }
    }

    abstract fun getReturnType(): String

    open fun getWrapType(): RepositoryMethodModel.WrapType? = null

    /**
     * Falls back to Find when no prefix is selected.
     */
    open fun getMethodPrefix(): MethodPrefix = methodPrefixField.selectedItemTyped ?: MethodPrefix.Find

    /**
     * Without a repository the dialog shows a not-selected error; non-query methods also need at
     * least one attribute before the name check runs.
     */
    override fun doValidate(): ValidationInfo? {
        return repositoryClass
                ?.let {
                    val repositoryMethod = buildRepositoryMethod()
                    if (!isQueryMethod && repositoryMethod.attributes.isEmpty())
                        return ValidationInfo(JpaModelBundle.message("validation.attributes.empty"), null)
                    return nonBlocking { validateMethodName(repositoryMethod) }.executeSynchronously()
                }
                ?: ValidationInfo(JpaModelBundle.message("validation.repository.not.selected"))
    }

    /**
     * A non-blank name typed for a query method wins; otherwise the handler for the repository
     * class generates the name, and null comes back when there is no handler.
     */
    private fun generateMethodName(repositoryClass: PsiClass, repositoryMethod: RepositoryMethodModel): String? {
        val methodNameFromField = methodNameField.text?.trim() ?: ""
        return if (isQueryMethod && methodNameFromField.isNotEmpty()) methodNameFromField
        else GenerateRepositoryMethodHandler
                .getInstance(repositoryClass)
                ?.generateMethodName(repositoryMethod)
    }

    /**
     * Returns null when the repository pointer has no element or no name can be generated.
     */
    protected fun validateMethodName(repositoryMethod: RepositoryMethodModel): ValidationInfo? {
        val repositoryClass = repositoryClassPointer?.element ?: return null
        val methodNameFromField = methodNameField.text?.trim() ?: ""
        if (isQueryMethod && methodNameFromField.isNotEmpty() && !PsiNameHelper.getInstance(project)
                        .isIdentifier(methodNameFromField)
        ) return ValidationInfo(JpaBuddyBundle.message("invalid.method.name"), methodNameField)
        val repositoryMethodName = generateMethodName(repositoryClass, repositoryMethod) ?: return null
        // Only methods declared in the repository itself count here, unlike the inherited search
        // after OK.
        val foundMethods = repositoryClass.findMethodsByName(repositoryMethodName, false)
        if (foundMethods.isNotEmpty()) {
            // Mutates the model passed in to compute a suggested name using the return type's
            // simple name as infix; doValidate passes a throwaway model, so the dialog fields stay
            // untouched until the link is used.
            repositoryMethod.additionalNamePart = ClassUtil.extractClassName(getReturnType())
            val newRepositoryMethodName = generateMethodName(repositoryClass, repositoryMethod) ?: return null
            addReturnTypeToMethodNameFix.setErrorText(
                    JpaModelBundle.message(
                            "validation.duplicate.repository.method.name",
                            repositoryMethodName
                    )
            )
            addReturnTypeToMethodNameFix.setFixText(
                    JpaModelBundle.message("validation.duplicate.repository.method.name.action", newRepositoryMethodName)
            )
            addReturnTypeToMethodNameFix.isVisible = true
            // An empty message blocks OK while the actual explanation is shown in the fix panel.
            return ValidationInfo("", null)
        }
        // Hides a panel left visible by an earlier clash once the name is free again.
        addReturnTypeToMethodNameFix.isVisible = false
        return null
    }

    /**
     * Appends an editable nullability column bound to each attribute's nullability property.
     */
    override fun createAttributeTableColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<RepositoryAttribute, *>> = super.createAttributeTableColumnMetaInfo() + EditableColumnMetaInfo<RepositoryAttribute, BasicRepositoryAttribute.Nullability>(
            JpaBuddyBundle.message("column.name.nullability"),
            RepositoryAttribute::nullability,
            RepositoryAttribute::nullability::set,
            BasicRepositoryAttribute.Nullability::class.java
    )

    override fun getAdvancedDecoratorProperty(): String {
        return EXPAND_PROPERTY_KEY
    }

    override fun getConfigurableName(): String? {
        return RepositoryConfigurable.DISPLAY_NAME
    }

    /**
     * Only query methods save the named-parameters checkbox into the project configuration.
     */
    override fun commit() {
        if (isQueryMethod) JpaBuddyIdeaProjectConfig.getInstance(project).useNamedParametersForRepoQuery = useNamedParametersField.isSelected
    }

    /**
     * Renders a wrap type as its simple class name followed by the package in gray, for example
     * java.util.Optional gives Optional then java.util; null values render nothing, and a blank
     * package adds no suffix.
     */
    class WrapTypeRender : ColoredListCellRenderer<RepositoryMethodModel.WrapType>() {
        override fun customizeCellRenderer(list: JList<out RepositoryMethodModel.WrapType>, value: RepositoryMethodModel.WrapType?, index: Int,
                                           selected: Boolean, hasFocus: Boolean) {
            value ?: return

            val fqn = value.fqn
            append(ClassUtil.extractClassName(fqn))

            val packageName = ClassUtil.extractPackageName(fqn)
            if (!packageName.isNullOrBlank()) append(" $packageName", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        }
    }
}
