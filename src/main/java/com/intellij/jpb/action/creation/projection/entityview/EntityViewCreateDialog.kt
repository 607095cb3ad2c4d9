/*
 * Builds a dialog that generates an entity view class for a chosen persistent entity. Picking an
 * entity rebuilds the attribute tree, proposes a class name, narrows the parent-view list to views
 * of that entity and reapplies the id-lock rule. Picking a parent view in the UI switches the
 * entity to the one that view maps to. The creatable and updatable flags are kept in a property
 * graph stored in project properties, and each change to either one re-locks or unlocks id
 * attributes. On commit the checked tree is walked recursively into an EntityView, with FLAT
 * sub-entities merged into prefixed attributes on their owner, and the language-specific
 * EntityViewCreator turns that into a class.
 */
package com.intellij.jpb.action.creation.projection.entityview

import com.intellij.ide.util.PropertiesComponent
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.setSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox
import com.intellij.jpa.jpb.model.ui.util.checkedChildNodeCount
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.jpb.action.creation.projection.AttributeNodeModel
import com.intellij.jpb.action.creation.projection.AttributesTreeDialog
import com.intellij.jpb.action.creation.projection.BooleanPropertyGraph
import com.intellij.jpb.action.creation.projection.DtoAttributesTree
import com.intellij.jpb.action.creation.projection.PropertyPanel
import com.intellij.jpb.action.creation.repository.EntityView
import com.intellij.jpb.action.creation.repository.EntityViewAttributeModel
import com.intellij.jpb.action.creation.repository.EntityViewCreator
import com.intellij.jpb.action.creation.repository.FqnComboBox
import com.intellij.jpb.action.creation.repository.ViewAttributesOwner
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.jpb.pojo.PojoBean
import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.util.whenItemSelected
import com.intellij.openapi.observable.util.whenItemSelectedFromUi
import com.intellij.openapi.observable.util.whenStateChanged
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.util.containers.TreeTraversal
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Dimension
import java.util.function.Predicate
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.TreePath
import net.miginfocom.layout.CC

class EntityViewCreateDialog(
    project: Project,
    directory: PsiDirectory,
) : AttributesTreeDialog(
    project,
    directory,
    JpaBuddyBundle.message("EntityViewCreateDialog.title", JpaModelBundle.message("blaze.persistence.entity.view"))
) {
    /**
     * Backing store for the two boolean flags, so their last values are restored the next time the
     * dialog opens in this project.
     */
    private val projectProperties = PropertiesComponent.getInstance(project)
    private val entityField = JpaEntityComboBox(project)
    private val parentViewField = FqnComboBox()
    private val propertyGraph = PropertyGraph()
    /**
     * Defaults to false and is saved under its own key; shared with the property panel checkboxes
     * through the same property graph.
     */
    val isCreatable = BooleanPropertyGraph(IS_CREATABLE_ENTITY_VIEW_KEY, false, propertyGraph, projectProperties)
    val isUpdatable = BooleanPropertyGraph(IS_UPDATABLE_ENTITY_VIEW_KEY, false, propertyGraph, projectProperties)
    private val propertyPanel = EntityViewPropertyPanel()

    /**
     * Maps each known entity view FQN to the FQN of its entity. It is read once at construction,
     * filters the parent list and syncs the entity when a parent is picked.
     */
    private val entityViewsToEntityMap = EntityViewCreator.getAllEntityViewsToEntityMap(project)

    init {
        isAddSeparator = false
        isCtrlEnterCommitShortcut = true
        // The root holds a Pair rather than an AttributeNodeModel, so collection and validation
        // skip it and work only on its children.
        rootAttrNode = CheckedTreeNode(Pair.create(null, "root_node"))
        attributesTree = DtoAttributesTree(rootAttrNode)
        attributesTree.emptyText.text = JpaModelBundle.message("no.attributes")

        // Post-order walk that expands the parent path of every checked node, so checked
        // attributes are visible and not hidden inside collapsed branches.
        TreeUtil.treeNodeTraverser(rootAttrNode).traverse(TreeTraversal.POST_ORDER_DFS).consumeEach { node ->
            if ((node as CheckedTreeNode).isChecked) {
                node.path?.let { attributesTree.expandPath(TreePath(it).parentPath) }
            }
        }
        val entitySearch = EntitySearch.getInstance(project)
        val entities = entitySearch.allWrapEntities
        // Only persistent entities are offered as the source of the view.
        entityField.setItems(entities.filter { it.isPersistentEntity }, true)
        // Order matters: the tree is rebuilt first, so the id rule and the two-level expansion act
        // on the new nodes rather than the old ones.
        entityField.whenItemSelected { entity ->
            updateAttributes(entity?.let { EntityPojoBean(it) })
            updateClassName(entity?.let { EntityPojoBean(it) })
            initParentEntityViewField()
            setIdAttributes(rootAttrNode, attributesTree, isCreatable.get(), isUpdatable.get())
            TreeUtil.expand(attributesTree, 2)
        }
        // Runs before any entity is selected, so every known view is offered as a parent.
        initParentEntityViewField()
        // Reacts only to user picks, not to the programmatic reselection done in
        // initParentEntityViewField. A picked view that belongs to another entity switches the
        // entity, and that change in turn refreshes the tree and the parent list.
        parentViewField.whenItemSelectedFromUi {
            val selectedEntity = entityField.getSelectedItemTyped<Entity?>()
            if (selectedEntity?.fqn != entityViewsToEntityMap[it])
                entityField.selectByFqn(entityViewsToEntityMap[it])
            setIdAttributes(rootAttrNode, attributesTree, isCreatable.get(), isUpdatable.get())
        }
        // Builds the dialog UI, so it runs last, after the tree, the combo boxes and their
        // listeners exist.
        init()
    }

    /**
     * Lays out the form rows, then the property panel, then a splitter with the attribute tree on
     * the left and the details of the selected node on the right.
     */
    override fun setupComponents() {
        super.setupComponents()

        addComponent(JpaModelBundle.messageWithColon("parent"), parentViewField)
        addComponent(JpaModelBundle.messageWithColon("jpa.entity"), entityField)
        addComponent(JpaModelBundle.messageWithColon("entity.view.class.name"), classNameField)
        val decorator: ToolbarDecorator = this.decorator

        val panel = decorator.createPanel()
        // Horizontal split starting at half and half; the proportion is stored under SPLITTER_KEY.
        val splitter = OnePixelSplitter(
            false, SPLITTER_KEY, .5f
        )

        splitter.firstComponent = panel
        val wrapPanel = JPanel(BorderLayout())
        wrapPanel.minimumSize = Dimension(450, 200)
        wrapPanel.preferredSize = Dimension(900, 400)
        wrapPanel.add(splitter, BorderLayout.CENTER)
        mainPanel.add(propertyPanel, CC().spanX().growX())
        mainPanel.add(wrapPanel, CC().spanX().growX())

        initRightPanel()

        splitter.secondComponent = rightPanel

        addLanguageSelectIfNeeded()

        errorLabel = JBLabel().apply { foreground = UIUtil.getErrorForeground() }
        errorLabel.isVisible = false
        mainPanel.add(errorLabel, CC().spanX().growX())

        // Each selection change replaces the right panel with a fresh EntityViewAttributePanel for
        // the selected node. When nothing is selected the panel stays empty.
        attributesTree.addTreeSelectionListener {
            rightPanel.removeAll()
            val node = selectedNode
            if (node != null) {
                val dtoAttributePanel = EntityViewAttributePanel(project, this@EntityViewCreateDialog, node)

                rightPanel.add(dtoAttributePanel, BorderLayout.CENTER)
            }
            refreshRightPanel()
        }
    }

    /**
     * Leaves the name alone while the field is disabled. With no entity the name is just the
     * postfix. For entity Owner with postfix View it proposes OwnerView, passed through
     * generateUniqueName against the target package.
     */
    override fun updateClassName(pojoClass: PojoBean?) {
        if (!classNameField.isEnabled) {
            return
        }

        val postfix = postfix
        val className = if (pojoClass == null) {
            postfix
        } else {
            generateUniqueName(
                targetPackageField.text.trim(),
                pojoClass.className + postfix
            )
        }
        classNameField.text = className
    }

    override fun convertToSpecificClassName(className: String): String {
        return className + postfix
    }

    /**
     * Taken from the project configuration on every read, falling back to View when the setting is
     * null.
     */
    override val postfix: String
        get() = JpaPluginProjectConfig.getInstance(project).state.run {
            entityViewClassNamePostfix
        } ?: "View"

    /**
     * Returns an empty list when no creator exists for the chosen language or when creation yields
     * no class.
     */
    override fun createResult(): List<PsiClass> {
        val psiClasses: MutableList<PsiClass> = ArrayList()
        val entityView = getEntityView()
        val language = languageRadioButtonPanel.sourceLanguage().language
        val entityViewCreator = EntityViewCreator.getInstance(project, language)
        val entityViewClass = entityViewCreator?.createEntityView(entityView, selectedDirectory)
        entityViewClass?.apply { psiClasses.add(this) }
        return psiClasses
    }

    /**
     * Copies the form fields into a new EntityView, then collects each top-level child of the
     * root. Unchecked branches contribute nothing.
     */
    private fun getEntityView(): EntityView {
        val entity = entityField.getSelectedItemTyped<Entity?>()
        val view = EntityView(entity?.fqn)
        view.isCreatable = isCreatable.get()
        view.isUpdatable = isUpdatable.get()
        view.parent = parentViewField.getSelectedItemTyped<String?>()
        view.className = classNameField.text.trim()
        view.packageName = targetPackageField.text.trim()
        for (rootIdx in 0 until rootAttrNode.childCount) {
            (rootAttrNode.getChildAt(rootIdx) as? CheckedTreeNode)?.apply {
                collectEntityViewAttributes(this, view)
            }
        }
        return view
    }

    /**
     * The list always starts with a null entry meaning no parent and is sorted by short class
     * name. The previous choice is kept unless it belongs to another entity: with Pet selected and
     * OwnerView mapped to Owner, the selection falls back to null.
     */
    private fun initParentEntityViewField() {
        val selectedEntity = entityField.getSelectedItemTyped<Entity?>()
        val selectedParent = parentViewField.getSelectedItemTyped<String?>()
        parentViewField.setItems(
            listOf(null) +
                    entityViewsToEntityMap.filter {
                        selectedEntity == null || it.value == selectedEntity.fqn
                    }
                        .keys
                        .sortedBy { ClassUtil.extractClassName(it) }
        )
        parentViewField.setSelectedItemTyped(
            selectedParent.takeIf {
                !(selectedEntity != null && selectedParent != null && entityViewsToEntityMap[selectedParent] != selectedEntity.fqn)
            })
    }

    /**
     * A node is included when it is checked, or when it is an entity node with a checked child.
     * Top-level attributes keep their own name. Nested ones are prefixed by the owner name, so
     * owner "owner" and attribute "name" give "ownerName" with unFlatName "owner.name".
     */
    private fun collectEntityViewAttributes(
        attrNode: CheckedTreeNode,
        attributesOwner: ViewAttributesOwner,
        attrOwnerName: String? = null
    ) {
        val attrModel = attrNode.userObject as? AttributeNodeModel ?: return
        val parentAttrModel = (attrNode.parent as? CheckedTreeNode)?.userObject as? AttributeNodeModel
        val attr = attrModel.entityAttribute
        val isEntityNode = attr.type is Entity
        if (!attrNode.isChecked && !(isEntityNode && hasCheckedChildNode(attrNode))) {
            return
        }
        val model = EntityViewAttributeModel(attr)
        // Assumes every included node has a name; a null name throws here.
        val attrModelName = attrModel.name!!
        model.name = if (attrOwnerName == null) {
            model.unFlatName = attr.name
            attrModelName
        } else {
            val parentEntityAttr = parentAttrModel?.entityAttribute
            model.unFlatName = parentEntityAttr?.name + "." + attr.name
            // Records the FQN of the enclosing entity type on the flattened attribute.
            parentEntityAttr?.type?.fqn?.apply { model.innerEntitiesFqn.add(this) }
            attrOwnerName + StringUtil.capitalize(attrModelName)
        }
        if (isEntityNode) {
            model.parent = attrModel.parent
            // FLAT merges the children straight into the current owner under the prefix, and this
            // node's own model is never added.
            val subClassType = getProcessedSubClassType(attrNode, attrModel)
            if (subClassType == SubDtoType.FLAT) {
                collectFlatAttributes(attrNode, attributesOwner, attrOwnerName)
            } else {
                model.subClassType = subClassType
                val entityViewClassName = attrModel.className
                // NEW_CLASS builds the FQN from the node's package and class name. Every other
                // type, including NEW_NESTED_CLASS, uses the existing class FQN, and only
                // NEW_NESTED_CLASS sets a nested class name.
                model.entityViewFqn = if (subClassType == SubDtoType.NEW_CLASS) {
                    attrModel.classPackage + "." + entityViewClassName
                } else {
                    attrModel.existingClassFqn
                }
                model.entityViewNestedClassName = if (subClassType == SubDtoType.NEW_NESTED_CLASS) {
                    entityViewClassName
                } else {
                    null
                }
                // Children are collected into this attribute's model as their owner, with no name
                // prefix.
                for (childIdx in 0 until attrNode.childCount) {
                    (attrNode.getChildAt(childIdx) as? CheckedTreeNode)?.apply {
                        collectEntityViewAttributes(this, model)
                    }
                }
                attributesOwner.attributes.add(model)
            }
        } else {
            // A leaf whose parent node is marked FLAT is itself marked FLAT.
            if (parentAttrModel?.subClassType == SubDtoType.FLAT) {
                model.subClassType = SubDtoType.FLAT
            }
            attributesOwner.attributes.add(model)
        }
    }

    /**
     * A FLAT collection can hold only one flattened column. With pets marked FLAT, checking name
     * and age gives NEW_NESTED_CLASS, while checking only name keeps it FLAT. Every other case
     * returns the stored type unchanged.
     */
    private fun getProcessedSubClassType(attrNode: CheckedTreeNode, attrModel: AttributeNodeModel): SubDtoType? {
        val subDtoType = attrModel.subClassType
        return if (subDtoType == SubDtoType.FLAT && attrModel.entityAttribute.collectionType != null) {
            if (checkedChildNodeCount(attrNode) > 1) {
                SubDtoType.NEW_NESTED_CLASS
            } else {
                subDtoType
            }
        } else {
            subDtoType
        }
    }

    /**
     * Nodes without an AttributeNodeModel always pass. A FLAT node nested under another FLAT node
     * is reported on the subClassType field, and all other nodes go to the base checks.
     */
    override fun validateTreeNode(
        attrNode: CheckedTreeNode,
        classModelFqns: MutableSet<String>,
        selectedNodeNames: MutableSet<String>
    ): Boolean {
        val attrModel = attrNode.userObject as? AttributeNodeModel ?: return true
        val entityAttr = attrModel.entityAttribute

        return if (!isEnableToBeFlat(attrNode)) {
            errorDetailsFiled(attrNode, JpaModelBundle.message("invalid.subEntityView.type", entityAttr.name), "subClassType")
        } else {
            super.validateTreeNode(attrNode, classModelFqns, selectedNodeNames)
        }
    }

    /**
     * Top-level nodes (level 1) may always be FLAT. Deeper FLAT nodes are allowed only when no
     * ancestor is FLAT.
     */
    private fun isEnableToBeFlat(node: CheckedTreeNode): Boolean {
        val attrNodeModel = node.userObject as? AttributeNodeModel
        return if (attrNodeModel?.subClassType == SubDtoType.FLAT && node.level > 1) {
            return !hasFlatParent(node)
        } else true
    }

    /**
     * Walks up from the node's parent and stops at the root or at the first ancestor marked FLAT.
     */
    private fun hasFlatParent(node: CheckedTreeNode): Boolean {
        if (node.level < 1) {
            return false
        }
        val parentNode = (node.parent as? CheckedTreeNode) ?: return false
        val parentAttrModel = parentNode.userObject as? AttributeNodeModel
        return if (parentAttrModel?.subClassType == SubDtoType.FLAT) true else hasFlatParent(parentNode)
    }

    /**
     * Sends each child to collectEntityViewAttributes with an owner-name prefix. For owner "pets"
     * with child "name", the child is renamed "names" and the prefix becomes "pet", giving
     * "petNames". Under outer prefix "owner" the result is "ownerPetNames".
     */
    private fun collectFlatAttributes(
        attrNode: CheckedTreeNode,
        attributesOwner: ViewAttributesOwner,
        parentAttrOwnerName: String?
    ) {
        val attrModel = attrNode.userObject as? AttributeNodeModel ?: return
        for (childIdx in 0 until attrNode.childCount) {
            val childNode = (attrNode.getChildAt(childIdx) as? CheckedTreeNode) ?: continue
            val ownerAttrCollType = attrModel.entityAttribute.collectionType
            val childAttrNodeModel = childNode.userObject as? AttributeNodeModel

            // A flattened collection owner turns its children into plural collection attributes
            val isPluralFormAttr: Boolean = if (ownerAttrCollType != null && childAttrNodeModel != null) {
                val copyEntityAttr = EntityAttributeModel(childAttrNodeModel.entityAttribute)
                copyEntityAttr.collectionType = ownerAttrCollType
                // The copy with the owner's collection type replaces the child's user object in
                // the tree itself, keeping the original constraints.
                childNode.userObject = AttributeNodeModel(copyEntityAttr).also {
                    it.name = childAttrNodeModel.name?.let { name -> StringUtil.pluralize(name) }
                    it.constraints = childAttrNodeModel.constraints
                }
                true
            } else {
                false
            }

            var attrOwnerName = attrModel.name
            if (isPluralFormAttr && attrOwnerName != null) {
                // Falls back to the plural name when unpluralize returns null.
                attrOwnerName = StringUtil.unpluralize(attrOwnerName) ?: attrOwnerName
            }
            if (!parentAttrOwnerName.isNullOrBlank()) {
                attrOwnerName = parentAttrOwnerName + attrOwnerName?.let { StringUtil.capitalize(it) }
            }
            collectEntityViewAttributes(childNode, attributesOwner, attrOwnerName)
        }
    }

    /**
     * Key for the list of recently used target packages.
     */
    override fun getPackageRecentKey() = RECENT_KEY

    override fun getClassNameErrorMessage() = "errorName"

    /**
     * Beans that are not entities are ignored.
     */
    override fun selectPojoBean(pojoBean: PojoBean, isEnabled: Boolean) {
        if (pojoBean is EntityPojoBean) {
            entityField.selectEntity(pojoBean.entity)
            updateClassName(pojoBean)
        }
    }

    /**
     * Only modules that are Blaze-Persistence projects are accepted as the source root.
     */
    override fun checkModuleForSourceRoot(): Predicate<Module> {
        return Predicate { JpaUtils.isBlazePersistenceProject(project, it) }
    }

    companion object {
        private const val RECENT_KEY = "EntityViewCreateDialog.RecentsKey"
        private const val SPLITTER_KEY = "EntityViewCreateDialog.splitter"
        private const val IS_CREATABLE_ENTITY_VIEW_KEY = "EntityViewCreateDialog.isCreatableEntityView"
        private const val IS_UPDATABLE_ENTITY_VIEW_KEY = "EntityViewCreateDialog.isUpdatableEntityView"

        // Id attributes are locked and checked while the view is creatable or updatable
        fun setIdAttributes(rootNode: CheckedTreeNode, attributesTree: AttributesTree, isCreatable: Boolean, isUpdatable: Boolean) {
            // When both flags are off, id attributes are re-enabled but keep whatever checked
            // state they had.
            val idShouldBeDisabled = isCreatable || isUpdatable
            for (attribute in rootNode.children()) {
                if (attribute !is CheckedTreeNode) continue
                // Recurses only into branches that already have a checked child, so ids of
                // unchecked sub-entities are left untouched.
                if (attribute.children().toList().isNotEmpty() && hasCheckedChildNode(attribute)) {
                    setIdAttributes(attribute, attributesTree, isCreatable, isUpdatable)
                }
                val isId = (attribute.userObject as? AttributeNodeModel)?.entityAttribute?.isId ?: false
                if (isId) {
                    attribute.isEnabled = !idShouldBeDisabled
                    if (idShouldBeDisabled) {
                        attribute.isChecked = true
                    }
                }
            }
            // Repaints the tree so changed enabled and checked states show at once.
            attributesTree.updateUI()
        }
    }

    /**
     * Holds the creatable and updatable checkboxes, bound to the dialog's properties. Each change
     * reapplies the id rule.
     */
    inner class EntityViewPropertyPanel : PropertyPanel() {
        private lateinit var isCreatableCheckBox: JBCheckBox
        private lateinit var isUpdatableCheckBox: JBCheckBox

        init {
            addNewLine(2)
        }

        override fun getPanelComponents(): MutableList<JComponent> {

            isCreatableCheckBox = createCheckBox(
                JpaModelBundle.message("creatable"), isCreatable.property
            )
            isUpdatableCheckBox = createCheckBox(
                JpaModelBundle.message("updatable"), isUpdatable.property
            )
            isCreatableCheckBox.whenStateChanged {
                // The new state is read from the event source and the other flag from its
                // property, so the rule sees both current values.
                val newValue = (it.source as JBCheckBox).isSelected
                setIdAttributes(rootAttrNode, attributesTree, newValue, isUpdatable.get())
            }
            isUpdatableCheckBox.whenStateChanged {
                val newValue = (it.source as JBCheckBox).isSelected
                setIdAttributes(rootAttrNode, attributesTree, isCreatable.get(), newValue)
            }

            return mutableListOf(
                isCreatableCheckBox,
                isUpdatableCheckBox
            )
        }
    }
}
