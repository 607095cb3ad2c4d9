/*
 * Shows the fields of DTO classes as a checkbox tree so the user can pick attributes to add to an
 * entity, then turns the checked tree into AddFromDtoModel records. setupComponents fills the tree
 * with one node per DTO, swaps a detail panel on the right whenever the selection changes, and
 * puts the toolbar-decorated tree in a splitter. buildModel reads the finished tree through
 * EntityFromPojoCreationHelper and pairs each DTO-backed model with its class. It also creates
 * every other resulting model as a new class. The class-name, package and validation hooks return
 * empty values, so those checks do nothing here.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpb.action.creation.entity.DtoFieldSearcherEp
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityFromPojoAttributesTree
import com.intellij.jpb.action.creation.entity.EntityFromPojoCreationHelper
import com.intellij.jpb.action.creation.entity.EntityFromPojoModel
import com.intellij.jpb.action.creation.entity.PojoAttributeNodeModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.search.GlobalSearchScopesCore
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.ToolbarDecorator
import com.intellij.util.ui.tree.TreeUtil
import net.miginfocom.layout.CC
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.DefaultTreeModel

/**
 * A non-null dtoClass limits the tree to that one DTO, and a non-null selectedField starts out
 * checked.
 */
class AddAttributesFromDtoDialog(project: Project,
                                 directory: PsiDirectory,
                                 val entity: Entity,
                                 val dtoClass: PsiClass? = null,
                                 selectedField: PsiField? = null
) : PojoAttributesTreeDialog(project, directory, JpaBuddyBundle.message("add.attributes.from.dto.to.entity", entity.className)) {

    companion object {
        private const val SPLITTER_KEY = "AddAttributesToDtoDialog.splitter"
        private const val PACKAGE_RECENT_KEY = "com.intellij.jpb.action.creation.projection.AddAttributesToDtoDialog"
        private const val DIMENSION_KEY = "AddAttributesFromPojoDialog.dimension"
    }

    private var selectedField by HPsiUtil.psiDelegate(selectedField)

    init {
        // Runs the base dialog's init() from the init block, after the constructor properties
        // above have been assigned.
        init()
    }

    /**
     * True when any registered DtoFieldSearcherEp maps the DTO field to at least one entity field;
     * the !! on containingClass throws for a field with no containing class.
     */
    private fun isFieldPresentInEntity(field: PsiField, entityClass: PsiClass): Boolean {
        return DtoFieldSearcherEp.getAll(project).any { searcher ->
            searcher.getEntityFields(field.containingClass!!, entityClass, field).isNotEmpty()
        }
    }

    override fun setupComponents() {
        // An explicit dtoClass wins; otherwise every DTO that EntityDtoService links to entity.fqn
        // is listed.
        val dtos = dtoClass?.let { listOf(dtoClass) } ?: EntityDtoService.getInstance(project).getDtosForEntity(entity.fqn)

        val splitter = OnePixelSplitter(false, SPLITTER_KEY, 0.5f)

        // The root's user object is a pair with a null first element and is used only as the
        // parent of the DTO nodes.
        rootAttrNode = CheckedTreeNode(null to "root_node")
        attributesTree = EntityFromPojoAttributesTree(rootAttrNode, AddAttributeFromPojoCheckboxTreeCellRenderer())
        initRightPanel()
        dtos.forEach { dtoClass ->
            val dtoNode = CheckedTreeNode(DtoTreeModel(dtoClass))
            // The first lambda is true for the preselected field or for a field already mapped
            // into the entity. The second is true only when a node carries a field that no
            // searcher maps, so an already-mapped field gives true for the first and false for the
            // second.
            initAttrNode(dtoClass, dtoNode, {
                    field -> field == selectedField || entity.psiClass?.let { isFieldPresentInEntity(field, it) } == true
                }, { node ->
                    val pojoAttributeNodeModel = node.userObject as? PojoAttributeNodeModel
                    val field = pojoAttributeNodeModel?.psiField
                    field != null && entity.psiClass?.let { isFieldPresentInEntity(field, it) } != true
                }
            )
            rootAttrNode.add(dtoNode)
        }

        splitter.secondComponent = rightPanel
        val wrapPanel = JPanel(BorderLayout())
        wrapPanel.minimumSize = Dimension(300, 200)
        wrapPanel.preferredSize = Dimension(800, 400)
        wrapPanel.add(splitter, BorderLayout.CENTER)
        mainPanel.add(wrapPanel, CC().spanX().growX())

        // On each selection change the right panel is emptied and rebuilt for the newly selected
        // node, with initAttrNode handed over as a callback.
        attributesTree.addTreeSelectionListener {
            rightPanel.removeAll()
            val selectedNode = selectedNode
            if (selectedNode != null) {
                val attributePanel = AddAttributeFromDtoAttributePanel(selectedNode, project, packageName, entity.className, attributesTree,
                    ::initAttrNode
                )
                rightPanel.add(attributePanel, BorderLayout.CENTER)
            }
            refreshRightPanel()
        }
        (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode)
        val decorator = decorator
        splitter.firstComponent = decorator.createPanel()

        // Expands the first three levels of the tree.
        TreeUtil.expand(attributesTree, 3)
    }

    override val decorator: ToolbarDecorator get() {
        val decoratorFactory = object : AttributesTreeDecoratorFactoryImpl() {
            // Recurses into DTO nodes. An entity-typed field counts as passing; any other field
            // gets checkAction and then passes only if it is checked. Because all() stops at the
            // first false, checkAction is not applied to nodes after the first one that stays
            // unchecked.
            override fun checkBaseFields(rootNode: CheckedTreeNode, checkAction: ((node: CheckedTreeNode) -> Unit)?): Boolean {
                return rootNode.children().asSequence().all {
                    val checkedChild = it as? CheckedTreeNode ?: return@all true
                    val attrNodeModel = checkedChild.userObject
                    if (attrNodeModel is DtoTreeModel) {
                        checkBaseFields(checkedChild, checkAction)
                    } else if (attrNodeModel is PojoAttributeNodeModel) {
                        val field = attrNodeModel.psiField
                        if (field != null && isEntityType(field)) true
                        else {
                            checkAction?.invoke(checkedChild)
                            checkedChild.isChecked
                        }
                    } else {
                        true
                    }
                }
            }
        }
        return decoratorFactory.getDecorator(attributesTree as CheckboxTree, rootAttrNode)
    }

    fun buildModel(): List<AddFromDtoModel> {
        val result = ArrayList<AddFromDtoModel>()
        val helper = EntityFromPojoCreationHelper.getInstance(project)
        // Both calls work on the current tree, and entityFromPojoModels is read only after
        // getEntityModels has run.
        val entityModels = helper.getEntityModels(rootAttrNode, className, packageName, null)
        val fromPojoModels = helper.entityFromPojoModels
        for (entityFromPojoModel in fromPojoModels) {
            val model = entityFromPojoModel.entityModel
            val attributes = entityFromPojoModel.attributes
            // A model whose fqn resolves to no class is left out of the result.
            val dtoClass = SearchHelper.getInstance(project).findClass(model.fqn) ?: continue
            val addFromDtoModel = AddFromDtoModel(dtoClass)
            with(addFromDtoModel) {
                // entityAttributes come from the generated entity model, while attributes keep the
                // source pojo attributes.
                entityAttributes.addAll(model.attributes)
                this.attributes.addAll(attributes)
            }
            result.add(addFromDtoModel)
        }
        val existingModels = fromPojoModels.map(EntityFromPojoModel::entityModel)
        // Models that are not tied to a DTO are created as new classes in the production directory
        // that matches their package path, for example com.a.b becomes com/a/b.
        for (model in entityModels.filter { it !in existingModels }) {
            val state = JpaPluginProjectConfig.getInstance(project).state
            // The project-wide generateSerialVersionUID flag is overridden only for this one
            // creation.
            val prevSerialState = state.generateSerialVersionUID
            // embeddables are always generated with a serialVersionUID
            if (model.isEmbeddable) {
                state.generateSerialVersionUID = true
            }
            try {
                val directory = SearchHelper.getInstance(project).findDirectory(model.packageName.replace(".", "/"),
                    GlobalSearchScopesCore.projectProductionScope(project))
                    ?: continue
                EntityCreator.getInstance(project).create(null, model, directory, generationLanguage)
            } finally {
                // Restores the saved value even when create throws, so the override never leaks
                // into later generation.
                state.generateSerialVersionUID = prevSerialState
            }
        }
        return result
    }

    override fun validateTreeNode(attrNode: CheckedTreeNode,
                                  classModelFqns: MutableSet<String>,
                                  selectedNodeNames: MutableSet<String>): Boolean {
        // Adds every existing entity attribute name before the base check runs; the !! throws if
        // an attribute has a null name.
        entity.attributes.map { it.name }.forEach { selectedNodeNames += it!! }
        // A disabled node passes without any further validation.
        if (!attrNode.isEnabled) return true

        return super.validateTreeNode(attrNode, classModelFqns, selectedNodeNames)
    }

    /**
     * An empty message, so class names never produce an error.
     */
    override fun getClassNameErrorMessage(): String = ""

    /**
     * Null unless the selection is an attribute node whose field has a qualified containing class.
     */
    override val pojoFqn: String? get() = (selectedNode?.userObject as? PojoAttributeNodeModel)?.psiField?.containingClass?.qualifiedName

    /**
     * Always empty; buildModel and setupComponents pass this empty package along.
     */
    override fun getPackageName(): String = ""

    override fun getDimensionServiceKey(): String = DIMENSION_KEY

    override fun getPackageRecentKey(): String = PACKAGE_RECENT_KEY

    /**
     * Returns the name unchanged.
     */
    override fun convertToSpecificClassName(className: String): String = className

    /**
     * No dialog-level validation errors are ever reported.
     */
    override fun doValidateAll(): List<ValidationInfo> = ArrayList()

    override val postfix: String get() = ""

    override fun getPreferredFocusedComponent(): JComponent? = null

    /**
     * Nothing is created through this path; callers use buildModel instead.
     */
    override fun createResult(): List<EntityCreator.EntityCreateResult> = emptyList()
}
