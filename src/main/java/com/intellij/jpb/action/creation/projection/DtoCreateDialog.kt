/*
 * Builds a DTO class from a chosen entity and can also create or update MapStruct mapper classes
 * for it. Picking an entity in the entity field rebuilds the attribute tree, the package choices
 * and the class name. Selecting a tree node shows its details panel on the right. The option
 * checkboxes are bound to graph properties whose values are stored in the project's
 * PropertiesComponent. On commit, tree, entity and option validation run first. Then createResult
 * writes the DTO and any mappers inside one write action, and showAndGetResult shortens class
 * references in the mapper it returns last.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.ide.util.PropertiesComponent
import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.DtoCreator
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanelPredicate
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel
import com.intellij.jpb.action.creation.mapping.MapperComboBoxWithAddButton
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.MapperInfo
import com.intellij.jpb.action.creation.mapping.NewMapperInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.ui.settings.DtoDeclarationConfigurable
import com.intellij.jpb.util.DefaultPackageUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.LanguageLevelProjectExtension
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.text.StringUtil
import com.intellij.pom.java.JavaFeature
import com.intellij.pom.java.LanguageLevel
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiUtil
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.ContextHelpLabel
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.and
import com.intellij.ui.layout.selected
import com.intellij.ui.layout.not
import com.intellij.ui.layout.or
import com.intellij.util.containers.TreeTraversal
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ItemListener
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.TreePath
import net.miginfocom.layout.CC

/**
 * Dialog for a new DTO; open so subclasses can change MapStruct detection and mapper field
 * placement through the open members below.
 */
open class DtoCreateDialog(project: Project, directory: PsiDirectory) :
    DtoTreeDialog(project, directory, JpaModelBundle.message("new.dto")) {

    /**
     * Keys for values kept between dialog openings: recent packages, splitter proportion, dialog
     * size and each option checkbox. MAPPER_FIELD is the id shared by addComponent and setVisible
     * for the mapper row.
     */
    companion object {
        const val MAPPER_FIELD = "DtoCreateDialog.mapperField"
        protected const val RECENT_KEY = "DtoCreateDialog.RecentsKey"
        protected const val SPLITTER_KEY = "DtoCreateDialog.splitter"
        protected const val DIMENSION_KEY = "DtoCreateDialog.dimension"
        protected const val ALL_ARGS_CONSTRUCTOR_INITIAL_PROP_KEY = "DtoCreateDialog.ALL_ARGS_CONSTRUCTOR_INITIAL_PROP_KEY"
        private const val EQUALS_HASH_CODE_INITIAL_PROP_KEY = "DtoCreateDialog.EQUALS_HASH_CODE_INITIAL_PROP_KEY"
        private const val TO_STRING_INITIAL_PROP_KEY = "DtoCreateDialog.TO_STRING_INITIAL_PROP_KEY"
        private const val HAS_SETTERS_INITIAL_INITIAL_PROP_KEY = "DtoCreateDialog.HAS_SETTERS_INITIAL_INITIAL_PROP_KEY"
        private const val IS_FLUENT_SETTERS = "DtoCreateDialog.IS_FLUENT_SETTERS"
        const val IS_JSON_IGNORE_UNKNOWN_PROPERTIES = "DtoCreateDialog.IS_JSON_IGNORE_UNKNOWN_PROPERTIES"
        const val USE_JAVA_RECORDS_INITIAL_PROP_KEY = "DtoCreateDialog.USE_JAVA_RECORDS_INITIAL_PROP_KEY"
    }

    /**
     * When true, each entity selection overwrites the class name field through updateClassName.
     */
    var autoFillDtoClassName = true
    /**
     * When false, createMapper returns an existing mapper class without adding methods to it.
     */
    var createMapperMethods = true

    val mapStructComboBox: MapperComboBoxWithAddButton

    /** The listener that the shown attribute panel keeps on the MapStruct combo; a new panel replaces it. */
    var mapStructItemListener: ItemListener? = null

    init {
        // The supplier reads pojoBeanField each time it is called, so the combo always sees the
        // entity selected at that moment, not the one selected at construction.
        mapStructComboBox = MapperComboBoxWithAddButton.create(project, directory) { pojoBeanField.pojoBean }
    }

    private val projectProperties = PropertiesComponent.getInstance(project)

    private val propertyGraph = PropertyGraph()
    /**
     * Each option pairs its storage key with a default. The all-args constructor, equals/hashCode
     * and toString default to true, and the rest default to false. savePropertyValues writes all
     * seven back.
     */
    private val allArgsConstructorProp = BooleanPropertyGraph(ALL_ARGS_CONSTRUCTOR_INITIAL_PROP_KEY, true, propertyGraph, projectProperties)
    private val equalsHashCodeProp = BooleanPropertyGraph(EQUALS_HASH_CODE_INITIAL_PROP_KEY, true, propertyGraph, projectProperties)
    private val toStringProp = BooleanPropertyGraph(TO_STRING_INITIAL_PROP_KEY, true, propertyGraph, projectProperties)
    private val isMutableProp = BooleanPropertyGraph(HAS_SETTERS_INITIAL_INITIAL_PROP_KEY, false, propertyGraph, projectProperties)
    private val isFluentSettersProp = BooleanPropertyGraph(IS_FLUENT_SETTERS, false, propertyGraph, projectProperties)
    private val isJavaRecord = BooleanPropertyGraph(USE_JAVA_RECORDS_INITIAL_PROP_KEY, false, propertyGraph, projectProperties)
    private val isJsonIgnoreUnknownProperties =
        BooleanPropertyGraph(IS_JSON_IGNORE_UNKNOWN_PROPERTIES, false, propertyGraph, projectProperties)

    /**
     * True for every language except Kotlin. It drives whether fluent setters are shown and feeds
     * the disable conditions of several checkboxes.
     */
    private val languageVisiblePredicate = RadioButtonPanelPredicate(languageRadioButtonPanel as RadioButtonPanel<SourceLanguage>?) {
        it != SourceLanguage.KOTLIN
    }

    /**
     * Evaluated on each invoke, so it follows the language radio button and the selected
     * directory. Records need Java, a project language level of at least 16, and the records
     * feature available in selectedDirectory.
     */
    private val isJavaRecordsAvailable = RadioButtonPanelPredicate(languageRadioButtonPanel as RadioButtonPanel<SourceLanguage>?) {
        it == SourceLanguage.JAVA && JpaUtils.isJavaLanguageGreaterOrEqual(project, LanguageLevel.JDK_16) && PsiUtil.isAvailable(
            JavaFeature.RECORDS,
            selectedDirectory
        )
    }
    /**
     * Set by validateTreeNode when it reverts a forbidden rename. It is read and cleared at the
     * start of validateTreeNodes, so a revert is reported as an error on the next validation pass.
     */
    private var propertiesNameChanged = false
    private var isCreatingFromRepository = false

    /**
     * Reads isCreatingFromRepository on every evaluation. It is true only for Java in a Spring
     * Data 3 project when the flag has been set.
     */
    private val isCreatingFromRepositoryPredicate = RadioButtonPanelPredicate(languageRadioButtonPanel as RadioButtonPanel<SourceLanguage>) {
        isCreatingFromRepository && it == SourceLanguage.JAVA && JpaUtils.isSpringData3Project(project)
    }
    /**
     * Computed once here. The Jackson checkbox visibility and the reset after init() both use this
     * cached value.
     */
    val isJacksonProject = JpaUtils.isJacksonProject(project, module(directory))

    init {
        this.isAddSeparator = false
        this.isCtrlEnterCommitShortcut = true

        // The root's user object is a Pair, not an AttributeNodeModel. The casts in
        // hasCollectionParent and hasFlatParent fail on it, and that failure is what ends their
        // upward walks.
        this.rootAttrNode = CheckedTreeNode(Pair(null, "root_node"))
        this.attributesTree = DtoAttributesTree(rootAttrNode)
        this.attributesTree.emptyText.text = JpaModelBundle.message("no.attributes")

        // Post-order walk that asks the tree to expand the parent path of every checked node.
        TreeUtil.treeNodeTraverser(rootAttrNode).traverse(TreeTraversal.POST_ORDER_DFS).consumeEach { treeNode ->
            val node = treeNode as CheckedTreeNode
            if (node.isChecked) {
                node.path?.let {
                    this.attributesTree.expandPath(TreePath(node.path).parentPath)
                }
            }
        }

        // The order matters here: attributes are rebuilt before the class name and expansion use
        // the new entity. Expansion goes two levels deep, showing the entity's attributes and
        // their direct children.
        pojoBeanField.addItemListener {
            val selectedClass = pojoBeanField.pojoBean
            updateAttributes(selectedClass)
            addPackageOptions()
            if (autoFillDtoClassName) {
                updateClassName(selectedClass)
            }
            TreeUtil.expand(attributesTree, 2)
        }

        // Builds the dialog UI, including setupComponents. The resets below run afterwards, so a
        // stored "true" for records or Jackson is overridden when the project cannot use it.
        init()
        if (!isJavaRecordsAvailable.invoke()) {
            isJavaRecord.property.set(false)
        }
        if (!isJacksonProject) {
            isJsonIgnoreUnknownProperties.property.set(false)
        }

    }

    fun isCreatingFromRepository() = isCreatingFromRepository

    /**
     * Only stores the flag. isCreatingFromRepositoryPredicate picks up the new value the next time
     * it is evaluated.
     */
    fun setCreatingFromRepository(creatingFromRepository: Boolean) {
        isCreatingFromRepository = creatingFromRepository
    }

    fun isCreatingFromRepositoryPredicate() = isCreatingFromRepositoryPredicate

    /**
     * Does nothing outside MapStruct projects. Otherwise it wraps the class as an existing mapper
     * and can lock the combo, so the user cannot choose another mapper.
     */
    fun selectMapper(psiClass: PsiClass, isEnabled: Boolean = true) {
        if (isMapStructProject()) {
            mapStructComboBox.childComponent.selectedItem = ExistingMapperInfo(psiClass)
            mapStructComboBox.isEnabled = isEnabled
        }
    }

    fun setMapperFieldEnabled(isEnabled: Boolean) {
        mapStructComboBox.isEnabled = isEnabled
    }

    /**
     * Works only when addMapStructComboBoxIfNeed added the row under the same MAPPER_FIELD id.
     */
    fun setMapperFieldVisible(isVisible: Boolean) {
        setVisible(MAPPER_FIELD, isVisible)
    }

    open fun hideMapperFields() {
        setMapperFieldVisible(false)
    }

    /**
     * Leaves a disabled field untouched. Example: entity Owner, postfix "Dto" and package
     * "com.app.dto" pass "OwnerDto" and that package to generateUniqueName. With no entity the
     * field becomes just "Dto", and with a null postfix it becomes empty.
     */
    override fun updateClassName(pojoClass: PojoBean?) {
        if (!classNameField.isEnabled) return

        val project = project
        val dtoClassNamePostfix = JpaPluginProjectConfig.getInstance(project).state.dtoClassNamePostfix ?: ""
        classNameField.text =
            pojoClass?.let { generateUniqueName(targetPackageField.text.trim(), it.className + dtoClassNamePostfix) }
                ?: dtoClassNamePostfix
    }

    override fun getPackageRecentKey() = RECENT_KEY

    /**
     * Layout order: the entity and name rows, the optional mapper row, the option checkboxes, then
     * a splitter with the attribute tree on the left and the selected node's details on the right.
     * Language and package choices come next, then a hidden error label.
     */
    override fun setupComponents() {
        super.setupComponents()

        addComponent(JpaModelBundle.messageWithColon("domain.entity"), pojoBeanField, null, CC())
        addComponent(JpaModelBundle.messageWithColon("dto.class.name"), classNameField)

        addMapStructComboBoxIfNeed()

        val decorator = decorator
        // A horizontal splitter whose proportion is remembered under SPLITTER_KEY and starts at
        // half.
        val splitter = OnePixelSplitter(false, SPLITTER_KEY, 0.5f)
        splitter.firstComponent = decorator.createPanel()
        val wrapPanel = JPanel(BorderLayout())
        wrapPanel.minimumSize = Dimension(400, 200)
        wrapPanel.preferredSize = Dimension(800, 400)
        wrapPanel.add(splitter, BorderLayout.CENTER)

        // propertyPanel is lateinit, so reading it before this line throws.
        propertyPanel = DtoPropertyPanel()
        mainPanel.add(propertyPanel, CC().spanX().growX())

        mainPanel.add(wrapPanel, CC().spanX().growX())

        initRightPanel()
        splitter.secondComponent = ScrollPaneFactory.createScrollPane(rightPanel, true)

        // Every selection change discards the previous details panel and builds a new
        // DtoAttributePanel. With no selected node the right side stays empty.
        attributesTree.addTreeSelectionListener {
            rightPanel.removeAll()
            selectedNode?.let { node ->
                rightPanel.add(DtoAttributePanel(this, node), BorderLayout.CENTER)
            }
            refreshRightPanel()
        }
        // Selecting the first node triggers the listener above, so the right panel is filled when
        // the dialog opens, if the tree has nodes.
        TreeUtil.selectFirstNode(attributesTree)

        addLanguageSelectIfNeeded()
        addPackageOptions()

        errorLabel = JBLabel().apply {
            foreground = UIUtil.getErrorForeground()
        }
        errorLabel.isVisible = false
        mainPanel.add(errorLabel, CC().spanX().growX())
    }

    override fun hasExtraPaddingComponents() = true

    override fun getDimensionServiceKey() = DIMENSION_KEY

    protected open fun isMapStructProject(): Boolean = MapStructUtil.isMapStructProject(project, module(directory))

    protected open fun addMapStructComboBoxIfNeed() {
        if (isMapStructProject()) {
            addComponent(JpaModelBundle.messageWithColon("mapStruct.mapper"), mapStructComboBox, MAPPER_FIELD)
        }
    }

    /**
     * Inherited checks come first. The union of sets drops duplicate ValidationInfo entries, and
     * listOfNotNull drops checks that passed.
     */
    override fun doValidateAll(): List<ValidationInfo> {
        return (super.doValidateAll() union listOfNotNull(validateEntityField(), validateAdvancedOptions())).toList()
    }

    /**
     * At least one of the all-args constructor and the mutable (setter) option must stay selected.
     * Clearing both fails validation.
     */
    private fun validateAdvancedOptions(): ValidationInfo? {
        if (!allArgsConstructorProp.get() && !isMutableProp.get()) {
            return ValidationInfo(JpaModelBundle.message("all.args.constructor.and.mutable.unselect"))
        }
        return null
    }

    override fun savePropertyValues() {
        allArgsConstructorProp.saveProperty()
        isMutableProp.saveProperty()
        isFluentSettersProp.saveProperty()
        equalsHashCodeProp.saveProperty()
        toStringProp.saveProperty()
        isJavaRecord.saveProperty()
        isJsonIgnoreUnknownProperties.saveProperty()
    }

    /**
     * A pending revert from an earlier pass fails this pass with its own message before the
     * inherited node checks run.
     */
    override fun validateTreeNodes(): Boolean {
        if(propertiesNameChanged) {
            setCustomErrorText(JpaModelBundle.message("invalid.field.name.changed"))
            propertiesNameChanged = false
            return false
        }
        return super.validateTreeNodes()
    }

    /**
     * Nodes without an AttributeNodeModel pass. A name that is blank, not a Java identifier, or a
     * keyword reports an error on "name". A rename that isEnableToChangeName forbids is silently
     * reset to the entity attribute's name, and validation continues. Example: "owner" renamed
     * "ownerRef" under a collection node while a mapper is chosen goes back to "owner" and sets
     * propertiesNameChanged.
     */
    override fun validateTreeNode(attrNode: CheckedTreeNode, classModelFqns: MutableSet<String>, selectedNodeNames: MutableSet<String>): Boolean {
        val model = attrNode.userObject as? AttributeNodeModel ?: return true
        val entityAttr = model.entityAttribute
        val attrName = model.name
        if (!attrName.isNullOrBlank() && isCorrectIdentifier(project, attrName)) {
            if(!isEnableToChangeName(attrNode) && attrName != model.entityAttribute.name) {
                model.name = model.entityAttribute.name
                propertiesNameChanged = true
            }
            return if (!isEnableToBeFlat(attrNode)) {
                errorDetailsFiled(attrNode, JpaModelBundle.message("invalid.subDto.type", entityAttr.name), "subClassType")
            } else {
                super.validateTreeNode(attrNode, classModelFqns, selectedNodeNames)
            }
        }
        return errorDetailsFiled(attrNode, JpaModelBundle.message("invalid.field.name", entityAttr.name), "name")
    }

    /**
     * Uses the project-wide language level for keywords. For example, "class" and "1abc" fail, and
     * "ownerName" passes.
     */
    fun isCorrectIdentifier(project: Project, value: String): Boolean {
        val languageLevel = LanguageLevelProjectExtension.getInstance(project)
        return StringUtil.isJavaIdentifier(value) && !PsiUtil.isKeyword(value, languageLevel.languageLevel)
    }

    /**
     * With a mapper selected, returns false when the node has any collection-typed ancestor. The
     * walk starts at the parent, so a collection node itself can still be renamed. A null node has
     * no parent and returns true.
     */
    fun isEnableToChangeName(node: CheckedTreeNode?): Boolean {
        // no mapper selected
        if (mapStructComboBox.childComponent.selectedItem == null) return true
        val parentNode = node?.parent as? CheckedTreeNode
        return parentNode.hasCollectionParent() // names may change only outside collection subtrees
    }

    /**
     * Walks upward and stops with true at the root, whose user object is not an
     * AttributeNodeModel, or at a missing parent. It returns false at the first collection.
     */
    private fun CheckedTreeNode?.hasCollectionParent(): Boolean {
        val model = this?.userObject as? AttributeNodeModel ?: return true
        if (model.entityAttribute.collectionType != null) return false // current is collection
        val parent = this?.parent as? CheckedTreeNode ?: return true
        return parent.hasCollectionParent()
    }

    /**
     * Fails only when a mapper is selected and a FLAT, collection-typed node below the first level
     * has a FLAT ancestor. Example: root → address (FLAT) → phones (FLAT, collection) is at level
     * 2 with a FLAT parent, so it fails.
     */
    private fun isEnableToBeFlat(node: CheckedTreeNode): Boolean {
        if (mapStructComboBox.childComponent.selectedItem == null) return true
        val attrNodeModel = node.userObject as? AttributeNodeModel ?: return true
        if (attrNodeModel.subClassType == SubDtoType.FLAT) {
            if (node.level > 1) {
                if (attrNodeModel.entityAttribute.collectionType != null) {
                    // current is collection, no flat ancestor allowed
                    return !node.hasFlatParent()
                }
            }
        }
        return true
    }

    /**
     * Checks each ancestor's subClassType. Reaching the root (level 0) without finding FLAT
     * returns false.
     */
    private fun CheckedTreeNode.hasFlatParent(): Boolean {
        if (level < 1) return false
        val parent = parent as? CheckedTreeNode ?: return false
        val parentAttrType = (parent.userObject as? AttributeNodeModel)?.subClassType
        return if (parentAttrType == SubDtoType.FLAT) true else parent.hasFlatParent()
    }

    /**
     * Under ApplicationEx the whole creation runs as one non-cancellable write action with
     * progress on the dispatch thread, and results are collected through the closure. Otherwise it
     * runs directly on the calling thread.
     */
    override fun createResult(): List<PsiClass> {
        val application = ApplicationManager.getApplication()
        if (application is ApplicationEx) {
            val result = mutableListOf<PsiClass>()
            application.runWriteActionWithNonCancellableProgressInDispatchThread(
                JpaBuddyBundle.message("progress.title.create.dto.class"),
                project,
                attributesTree
            ) {
                result.addAll(this.createDtoAndMapperClasses())
            }
            return result
        }
        return this.createDtoAndMapperClasses()
    }

    /**
     * If the DTO creator yields nothing, no mapper is attempted and the result is empty. Mappers
     * are built only in MapStruct projects with a mapper chosen. The result lists the DTO first
     * and any main mapper last, which showAndGetResult relies on.
     */
    private fun createDtoAndMapperClasses(): List<PsiClass> {
        val dtoModel = getDtoModel()
        val language = languageRadioButtonPanel.sourceLanguage().language

        val dtoClass = DtoCreator.getInstance(project, language)?.create(dtoModel, selectedDirectory)
        return if (dtoClass != null) {
            val selectedItem = mapStructComboBox.childComponent.selectedItem
            val mapperInfo = selectedItem as? MapperInfo
            val mapperClass = if (isMapStructProject() && mapperInfo != null) {
                val relatedMappers = mutableListOf<PsiClass>()
                // Covers only top-level attributes, each matched by name to the first DTO
                // attribute with that name. Nodes without a match are skipped. Nested levels are
                // handled by createRelatedTypesMappers.
                rootAttrNode.children().asIterator().forEach { itemNode ->
                    val attrNode = itemNode as? CheckedTreeNode ?: return@forEach
                    val relatedDtoModel = dtoModel.attributes.find { (attrNode.userObject as? AttributeNodeModel)?.name == it.name } ?: return@forEach
                    val relatedMapper = createRelatedTypesMappers(attrNode, relatedDtoModel)
                    if(relatedMapper != null) {
                        relatedMappers.add(relatedMapper)
                    }
                }

                // A mapper cannot be modelled without an entity, so a missing selection aborts
                // creation here after the DTO has already been created.
                val selectedEntity = pojoBeanField.pojoBean ?: throw IllegalStateException("Pojo Bean is null")
                val mapperModel = MapStructMapperModel(
                    mapperInfo = mapperInfo,
                    dtoClassFqn = dtoModel.fqn,
                    entityClassFqn = selectedEntity.fqn,
                    dtoClassName = dtoModel.className,
                    entityClassName = selectedEntity.className
                )
                // The main mapper uses each related mapper by qualified name. Classes without a
                // qualified name are dropped.
                mapperModel.uses = relatedMappers.mapNotNull { it.qualifiedName }
                createMapper(mapperInfo, mapperModel, dtoModel)
            } else null
            listOfNotNull(dtoClass, mapperClass)
        } else emptyList()
    }

    /**
     * Reads the current checkbox and field values, then fills attributes by passing each top-level
     * tree child to collectDTOAttributes. Its output is used both for the created DTO and for
     * matching nested mappers by name.
     */
    fun getDtoModel(): DTOModel {
        val dtoModel = DTOModel().apply {
            equalsHashCode = equalsHashCodeProp.get()
            toString = toStringProp.get()
            allArgsConstructor = allArgsConstructorProp.get()
            mutable = isMutableProp.get()
            fluentSetters = isFluentSettersProp.get()
        }
        dtoModel.className = classNameField.text.trim()
        dtoModel.packageName = targetPackageField.text.trim()
        dtoModel.entityFqn = pojoBeanField.pojoBean?.fqn

        (0 until rootAttrNode.childCount).forEach {
            (rootAttrNode.getChildAt(it) as? CheckedTreeNode)?.let { attrNode ->
                collectDTOAttributes(attrNode, dtoModel)
            }
        }
        return dtoModel
    }

    /**
     * A result with more than one class holds a mapper in its last position. Its fully qualified
     * references are shortened inside a separate write command. A DTO-only result is returned
     * unchanged.
     */
    override fun showAndGetResult(): List<PsiClass>? {
        val result = super.showAndGetResult()
        return if (result != null && result.size > 1) {
            val mapperClass = result.last()
            WriteCommandAction.runWriteCommandAction(project) {
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(mapperClass)
            }
            result
        } else result
    }

    /**
     * A missing configured postfix counts as an empty string.
     */
    override val postfix: String get() {
        return JpaPluginProjectConfig.getInstance(project).state.dtoClassNamePostfix ?: ""
    }

    /**
     * Appends the configured postfix when it is non-empty. Example: "Owner" becomes "OwnerDto"
     * with postfix "Dto", and stays "Owner" with no postfix.
     */
    override fun convertToSpecificClassName(className: String): String {
        val dtoClassNamePostfix = JpaPluginProjectConfig.getInstance(project).state.dtoClassNamePostfix
        return if (postfix.isNotEmpty()) className + dtoClassNamePostfix else className
    }

    override fun getClassNameErrorMessage() = JpaModelBundle.message("Validation.dtoExists")
    override fun getConfigurableName() = DtoDeclarationConfigurable.DISPLAY_NAME
    override fun getHelpId() = JpaHelpConstants.Baeldung.javaDtoPattern

    lateinit var propertyPanel: DtoPropertyPanel

    /**
     * Searches the entity source file's directory and its parents, falling back to the dialog's
     * directory, for the default DTO package names, and offers the matches in the package field.
     */
    private fun addPackageOptions() {
        val pojoBean = pojoBeanField.pojoBean
        val dir = pojoBean?.psiClass?.containingFile?.containingDirectory ?: directory
        val packages = DefaultPackageUtil.findPackagesInDirectoryAndParents(
            dir,
            DefaultPackageUtil.DEFAULT_DTO_PACKAGES
        )
        targetPackageField.addOptions(packages, false)
    }

    /**
     * Returns null for disabled or unchecked nodes and for attributes whose type is not an Entity.
     * Children are processed first, depth-first, so their mappers exist before this node's mapper
     * lists them in uses. That recursion runs before the mapperInfo, dtoFqn and dtoClassName
     * checks, so nested mappers are created even when this level then returns null.
     */
    private fun createRelatedTypesMappers(attrNode: CheckedTreeNode, dtoModel: DtoAttributeModel): PsiClass? {
        if(!attrNode.isEnabled || !attrNode.isChecked) return null
        val attrModel = attrNode.userObject as? AttributeNodeModel ?: return null
        val entityType = attrModel.entityAttribute.type as? Entity ?: return null
        val relatedMappers = mutableListOf<PsiClass>()
        attrNode.children().asIterator().forEach { itemNode ->
            val relatedAttrNode = itemNode as? CheckedTreeNode ?: return@forEach
            val relatedDtoModel = dtoModel.attributes.find { (relatedAttrNode.userObject as? AttributeNodeModel)?.name == it.name } ?: return@forEach
            val relatedMapper = createRelatedTypesMappers(relatedAttrNode, relatedDtoModel)
            if(relatedMapper != null) {
                relatedMappers.add(relatedMapper)
            }
        }
        val mapperInfo = attrModel.mapperInfo ?: return null
        val mapperModel = MapStructMapperModel(
            mapperInfo = mapperInfo,
            dtoClassFqn = dtoModel.dtoFqn ?: return null,
            entityClassFqn = entityType.fqn,
            dtoClassName = dtoModel.dtoClassName ?: return null,
            entityClassName = entityType.className,
        )
        mapperModel.uses = relatedMappers.mapNotNull { it.qualifiedName }
        return createMapper(mapperInfo, mapperModel, dtoModel)
    }

    /**
     * The project's MapStruct component model is set on every mapper model. An existing mapper
     * with no class yields null. With createMapperMethods on, the creator registered for that
     * class updates it, and otherwise the class is returned as is. A new mapper is generated for
     * the selected language. Any other MapperInfo yields null.
     */
    private fun createMapper(mapperInfo: MapperInfo, mapperModel: MapStructMapperModel, dtoModel: AttributesOwner): PsiClass? {
        mapperModel.mapStructComponentModel = MapStructUtil.getMapStructComponentModel(project)
        return when (mapperInfo) {
            is ExistingMapperInfo -> {
                val mapperClass = mapperInfo.psiClass ?: return null
                if (createMapperMethods) {
                    val updated = MapperCreator.getInstance(mapperClass)?.updateExistsClass(
                        mapperClass, mapperModel, dtoModel
                    )
                    updated
                } else mapperClass
            }
            is NewMapperInfo -> {
                val language = languageRadioButtonPanel.sourceLanguage().language
                MapperCreator.getInstance(project, language)?.create(mapperInfo, mapperModel, dtoModel)
            }
            else -> null
        }
    }

    /**
     * The property is created on first access and then reused, so createProperty runs at most once
     * for each instance. get reads the property's current value.
     */
    abstract class DtoPropertyGraph<T> {
        val property by lazy { createProperty() }
        abstract fun createProperty(): GraphProperty<T>
        abstract fun saveProperty()
        fun get() = property.get()
    }

    inner class DtoPropertyPanel : PropertyPanel() {

        lateinit var javaRecord: JBCheckBox
        lateinit var allArgsConstructor: JBCheckBox
        lateinit var mutable: JBCheckBox
        lateinit var fluentSetters: JBCheckBox
        lateinit var equalsHashCode: JBCheckBox
        lateinit var toString: JBCheckBox
        lateinit var jsonIgnoreUnkownPropertiesCheckBox: JBCheckBox
        lateinit var fluentHelper: ContextHelpLabel

        init {
            addNewLine(4)
            addNewLine(4)
        }

        /**
         * javaRecord is created first, and mutable before fluentSetters, because later disable
         * conditions read their selection. The infix operators group left to right. For example,
         * the all-args condition is ((records available and record selected) or Kotlin) or
         * creating from repository.
         */
        override fun getPanelComponents(): MutableList<JComponent> {
            javaRecord = createCheckBox(JpaModelBundle.message("java.record"), isJavaRecord.property, isJavaRecordsAvailable)
            // Unchecks the record box when records are unavailable, even if a stored value said
            // otherwise.
            if(!isJavaRecordsAvailable.invoke()){
                javaRecord.isSelected = false
            }
            allArgsConstructor = createCheckBox(
                JpaModelBundle.message("all.args.constructor"),
                allArgsConstructorProp.property, null,
                (isJavaRecordsAvailable and javaRecord.selected or !languageVisiblePredicate or (isCreatingFromRepositoryPredicate))
            )
            equalsHashCode = createCheckBox(
                JpaModelBundle.message("equals.hash.code"),
                equalsHashCodeProp.property, null,
                (isJavaRecordsAvailable and javaRecord.selected or !languageVisiblePredicate)
            )
            toString = createCheckBox(
                JpaModelBundle.message("to.string"),
                toStringProp.property, null,
                (isJavaRecordsAvailable and javaRecord.selected or !languageVisiblePredicate)
            )

            mutable = createCheckBox(
                JpaModelBundle.message("mutable"), isMutableProp.property, null,
                (isJavaRecordsAvailable and javaRecord.selected) or (isCreatingFromRepositoryPredicate)
            )

            // Disabled while mutable is unchecked. Its visibility follows
            // languageVisiblePredicate, as does fluentHelper below.
            fluentSetters = createCheckBox(
                JpaModelBundle.message("fluent.setters"), isFluentSettersProp.property, languageVisiblePredicate,
                !mutable.selected
            )
            jsonIgnoreUnkownPropertiesCheckBox = createCheckBox(JpaModelBundle.message("json.ignore.unknown.properties"), isJsonIgnoreUnknownProperties.property)

            fluentHelper = ContextHelpLabel.create(JpaModelBundle.message("fluent.help.description"))
            // Copies the current visibility once. The listener below keeps fluentHelper in step
            // when the language changes later.
            fluentHelper.isVisible = fluentSetters.isVisible
            jsonIgnoreUnkownPropertiesCheckBox.isVisible = isJacksonProject

            languageVisiblePredicate.addListener {
                fluentHelper.isVisible = it
            }

            return mutableListOf(
                javaRecord, allArgsConstructor, equalsHashCode, toString, mutable, fluentSetters, fluentHelper, jsonIgnoreUnkownPropertiesCheckBox
            )
        }


        /**
         * The initial state only sets enablement. When the condition later becomes true, the box
         * is disabled and forced: fluent setters and mutable are cleared and every other box is
         * checked, matched by label text. Example: ticking Java record checks all-args, equals and
         * toString and clears mutable. Clearing mutable then disables and clears fluent setters.
         * When the condition turns false, the box is re-enabled and its selection is kept.
         */
        override fun JBCheckBox.disableIf(predicate: ComponentPredicate) {
            this.isEnabled = !predicate.invoke()
            predicate.addListener {
                this.isEnabled = !it
                if(it){
                    this.isSelected = when(this.text){
                        JpaModelBundle.message("fluent.setters") -> false
                        JpaModelBundle.message("mutable") -> false
                        else -> true
                    }
                }
            }
        }
    }
}
