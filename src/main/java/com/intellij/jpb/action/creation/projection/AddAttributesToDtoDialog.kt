/*
 * Shows a dialog for choosing entity attributes to add to DTOs or projections that already exist
 * for an entity. setupComponents builds a checkable tree with one node per DTO, each holding that
 * DTO's attribute nodes, and a right panel that is rebuilt whenever the tree selection changes.
 * Attribute nodes are set up with two predicates: one matches the field the dialog was opened with
 * or fields already in the DTO, the other rejects fields already in the DTO. validateTreeNode
 * checks each DTO subtree with its own name set, and buildModel turns the tree into one
 * AddToDtoModel per DTO node.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.action.creation.entity.DtoFieldSearcherEp
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.OnePixelSplitter
import com.intellij.util.containers.TreeTraversal
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JPanel
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath
import net.miginfocom.layout.CC

class AddAttributesToDtoDialog(
    project: Project,
    directory: PsiDirectory,
    private val pojoBean: PojoBean,
    val dtoClass: PsiClass? = null,
    selectedField: PsiField? = null
) : DtoTreeDialog(project, directory, JpaBuddyBundle.message("action.JpbAddAttributesToDTO.text")) {

    private var selectedField by HPsiUtil.psiDelegate<PsiField>(selectedField)

    init {
        // DialogWrapper.init() builds the dialog's components, so it runs in this init block,
        // after pojoBean and dtoClass are assigned.
        init()
    }

    /**
     * A PSI-backed attribute returns its element if that element is a field. Any other attribute
     * is looked up by name in the entity class and its superclasses. The result is null when there
     * is no class or no matching field.
     */
    private fun psiField(attribute: EntityAttribute, pojoBean: PojoBean) = when (attribute) {
        is EntityAttributePsi -> attribute.psiElement as? PsiField
        else -> {
            pojoBean.psiClass?.let { pojoClass ->
                pojoClass.findFieldByName(attribute.name, true)
            }
        }
    }

    /**
     * True if any registered DTO field searcher finds at least one DTO field for this entity
     * field. The containing class is asserted non-null, so the field must belong to a class.
     */
    private fun isFieldPresentInDto(field: PsiField, dtoClass: PsiClass): Boolean {
        return DtoFieldSearcherEp.getAll(project)
            .any { searcher -> searcher.getDtoFields(field.containingClass!!, dtoClass, field).isNotEmpty() }
    }

    override fun setupComponents() {

        // When a DTO was passed in, only that DTO is shown. Otherwise the list is every DTO and
        // projection found for the entity's fully qualified name.
        val dtos = dtoClass?.let { listOf(it) }
            ?: EntityDtoService.getInstance(project).getDtosAndProjectionsForEntity(pojoBean.fqn)

        val splitter = OnePixelSplitter(false, SPLITTER_KEY, 0.5f)
        // The root's user object is a pair rather than a DTO model, so the type checks in
        // buildModel and validateTreeNode skip it.
        rootAttrNode = CheckedTreeNode(null to "root_node")
        attributesTree = DtoAttributesTree(rootAttrNode)

        dtos.forEach { dto ->
            val dtoNode = CheckedTreeNode(DtoTreeModel(dto))

            // The first predicate is true for the opening field or a field already in this DTO.
            // The second is false only when the attribute resolves to a field already in this DTO.
            // Attributes with no resolvable field get false from the first predicate and true from
            // the second.
            initAttrNode(
                pojoBean,
                dtoNode,
                { attributeByName ->
                    psiField(attributeByName, pojoBean)?.let { pojoField ->
                        selectedField == pojoField || isFieldPresentInDto(pojoField, dto)
                    } ?: false
                },
                { attrNode ->
                    val pojoField = (attrNode.userObject as? AttributeNodeModel)?.entityAttribute?.let {
                        psiField(it, pojoBean)
                    }
                    pojoField?.let { !isFieldPresentInDto(it, dto) } ?: true
                }
            )
            rootAttrNode.add(dtoNode)
        }

        initRightPanel()
        splitter.secondComponent = rightPanel

        JPanel(BorderLayout()).also {
            it.minimumSize = Dimension(300, 200)
            it.preferredSize = Dimension(800, 400)
            it.add(splitter, BorderLayout.CENTER)
            mainPanel.add(it, CC().spanX().growX())

            // Each selection change clears the right panel and adds a panel for the newly selected
            // node, if there is one.
            attributesTree.addTreeSelectionListener {
                rightPanel.removeAll()
                selectedNode?.let {
                    rightPanel.add(AddAttributeToDtoAttributePanel(project, this, it), BorderLayout.CENTER)
                }
                refreshRightPanel()
            }
        }

        (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode as TreeNode)
        splitter.firstComponent = decorator.createPanel()
        // Post-order traversal expands the parent path of every checked node so those nodes are
        // visible. When a single DTO was given, it expands the parent path of every node instead.
        TreeUtil.treeNodeTraverser(rootAttrNode as TreeNode)
            .traverse(TreeTraversal.POST_ORDER_DFS).forEach {
                val node = it as CheckedTreeNode
                if (node.isChecked || dtoClass != null) {
                    node.getPath()?.let { path ->
                        attributesTree.expandPath(TreePath(path).parentPath)
                    }
                }
            }
        if (dtoClass == null || selectedField == null) return

        // With dtoClass set, the root has exactly one DTO child at index 0. The attribute node
        // whose name equals the field's name is selected, and the listener above then opens its
        // panel.
        rootAttrNode.getChildAt(0).children().iterator().asSequence().find {
            (((it as TreeNode) as? CheckedTreeNode)?.userObject as? AbstractAttributeNodeModel)
                ?.name == selectedField?.name
        }?.also { child ->
            attributesTree.selectionPath = TreePath((child as? CheckedTreeNode)?.getPath())
        }
    }

    override fun getPackageName() = ""

    override fun updateClassName(pojoBean: PojoBean?) {
    }

    override fun convertToSpecificClassName(className: String) = className + postfix

    /**
     * Comes from the project configuration and becomes an empty string when that setting is unset.
     */
    override val postfix: String get() {
        return JpaPluginProjectConfig.getInstance(project).state.dtoClassNamePostfix.orEmpty()
    }

    override fun doValidateAll(): List<ValidationInfo> {
        val validations = ArrayList<ValidationInfo>()

        return validations
    }

    /**
     * This dialog creates no classes. Callers read the chosen attributes through buildModel.
     */
    override fun createResult(): List<PsiClass> = emptyList()

    /**
     * Each DTO node adds a model, even when none of its attributes is checked.
     * collectDTOAttributes fills the model from each child node.
     */
    fun buildModel(): List<AddToDtoModel> = ArrayList<AddToDtoModel>().also { result ->
        repeat(rootAttrNode.childCount) {
            (rootAttrNode.getChildAt(it) as? CheckedTreeNode)?.also { attrNode ->
                (attrNode.userObject as? DtoTreeModel)?.dtoClass?.let { dtoClass ->
                    AddToDtoModel(dtoClass).also { dtoModel ->
                        attrNode.children().iterator().forEach { node ->
                            collectDTOAttributes(node as CheckedTreeNode, dtoModel)
                        }
                        result.add(dtoModel)
                    }
                }
            }
        }
    }

    override fun getPackageRecentKey() = "com.intellij.jpb.action.creation.projection.AddAttributesToDtoDialog"

    override fun getClassNameErrorMessage() = ""

    override fun validateTreeNode(
        attrNode: CheckedTreeNode,
        classModelFqns: MutableSet<String>,
        selectedNodeNames: MutableSet<String>
    ): Boolean {

        // Unchecked nodes never fail validation.
        if (!attrNode.isChecked) return true

        when (val userObject = attrNode.userObject) {
            is DtoTreeModel -> {
                // Each DTO gets a fresh name set, so the same attribute name chosen under two DTOs
                // does not clash.
                val dtoSelectedFields = mutableSetOf<String>()
                attrNode.children().iterator().forEach {
                    (it as? CheckedTreeNode)?.also { dtoNode ->
                        if (!validateTreeNode(dtoNode, mutableSetOf(), dtoSelectedFields)) return false
                    }
                }
            }
            is AttributeNodeModel -> {
                // Enabled attributes go through base validation with an empty fqn set. Disabled
                // ones only record their name, with an empty string used for a null name, so later
                // siblings in this DTO can see it.
                if (attrNode.isEnabled) {
                    return super.validateTreeNode(
                        attrNode,
                        mutableSetOf(),
                        selectedNodeNames
                    )
                } else {
                    selectedNodeNames.add(userObject.name ?: "")
                }
            }
        }
        return true
    }


    companion object {
        /**
         * Key under which OnePixelSplitter stores the divider proportion.
         */
        private const val SPLITTER_KEY = "AddAttributesToDtoDialog.splitter"
    }
}
