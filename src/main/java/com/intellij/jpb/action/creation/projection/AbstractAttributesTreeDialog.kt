/*
 * Base for dialogs that build a class from a checkbox tree of attributes, with a right-hand panel
 * that edits the selected node. `updateAttributes` rebuilds the tree under `rootAttrNode` through
 * the subclass's `initAttrNode`. On OK, `validateTreeNodes` passes each top-level node to
 * `validateTreeNode`, sharing sets of class FQNs and dotted attribute names so duplicates can be
 * caught across the whole tree. A failing node is selected, and its field is focused and its error
 * shown later on the UI thread. `initRightPanel` must run before `refreshRightPanel` or any error
 * reporting, because `rightPanel` is lateinit.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.jpb.action.creation.entity.AbstractAttributePanel
import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiDirectory
import com.intellij.psi.impl.file.PsiDirectoryFactory
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Component
import java.util.regex.Pattern
import javax.swing.JPanel
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath
import kotlin.collections.mutableSetOf
import org.jetbrains.annotations.Nls

abstract class AbstractAttributesTreeDialog<Result, Class, Attributes, NodeModel : AbstractAttributeNodeModel, Panel: AbstractAttributePanel<NodeModel>>(
    project: Project,
    directory: PsiDirectory,
    @NlsContexts.DialogTitle title: String,
) : ClassAndPackageCreationDialog<List<Result>?>(project, directory, title) {
    companion object {
        /**
         * `matches()` requires the whole string to fit, starting with an uppercase letter:
         * "UserDto" and "A$B" pass, "userDto" fails, and "a.UserDto" fails because '.' is not a
         * word character.
         */
        val CLASS_NAME_PATTERN: Pattern = Pattern.compile("\\b[A-Z]+[\\w\$]*")
    }

    lateinit var attributesTree: AttributesTree

    /**
     * A placeholder root with no class; its children are the top-level attribute nodes.
     */
    var rootAttrNode: CheckedTreeNode = CheckedTreeNode(Pair<Class?, String?>(null, "root_node"))
        protected set

    protected lateinit var errorLabel: JBLabel

    protected lateinit var rightPanel:  JPanel

    protected val selectedNode: CheckedTreeNode?
        get() {return attributesTree.selectedNode}

    protected fun initRightPanel(){
        rightPanel = JPanel(BorderLayout())
        rightPanel.border = JBUI.Borders.emptyLeft(JBUI.scale(6))
    }

    protected fun refreshRightPanel(){
        rightPanel.revalidate()
        rightPanel.repaint()
    }

    protected open val decorator: ToolbarDecorator get() {
        val decorator = AttributesTreeDecoratorFactory.getInstance(project).getDecorator(attributesTree, rootAttrNode)
        return decorator
    }

    override fun setupTopPanel() {
        // default NO_OP
    }

    protected abstract fun getCurrentSimplePanel(components: Array<out Component>): Panel?

    protected abstract fun validateTreeNode(
        attrNode: CheckedTreeNode,
        classModelFqns: MutableSet<String> = mutableSetOf(),
        selectedNodeNames: MutableSet<String> = mutableSetOf(),
    ): Boolean

    /**
     * Only the root's direct children are visited, and any deeper checks belong to
     * `validateTreeNode`. The first invalid node stops the loop, so the "no attributes selected"
     * error appears only when every node has passed. The FQN set starts with the dialog's own
     * class, e.g. package "com.a" and class "UserDto" give "com.a.UserDto".
     */
    protected open fun validateTreeNodes(): Boolean {
        var isAnyNodeChecked = false
        val classModelFqns = mutableSetOf(packageName + "." + classNameField.text)
        val selectedNodesName = mutableSetOf<String>()
        val childCount = rootAttrNode.childCount
        for (rootIdx in 0 until childCount) {
            val attrNode: CheckedTreeNode = rootAttrNode.getChildAt(rootIdx) as? CheckedTreeNode ?: continue
            // A node counts as selected if it is checked itself or has any checked descendant.
            isAnyNodeChecked = isAnyNodeChecked || attrNode.isChecked || attrNode.hasCheckedChildNode()
            if (!validateTreeNode(attrNode, classModelFqns, selectedNodesName)) {
                return false
            }
        }
        if (!isAnyNodeChecked) {
            val error = JpaModelBundle.message("no.attributes.selected")
            setCustomErrorText(error)
            return false
        }
        return true
    }

    /**
     * Builds a dotted path by prepending ancestor names, e.g. "city" under "address" becomes
     * "address.city". Adding the path to the shared set fails on a repeat, which reports the
     * duplicate on the "name" field. Nodes without an attribute model always pass.
     */
    fun validateNodeName(attrNode: CheckedTreeNode, selectedNodeNames: MutableSet<String>): Boolean {
        var parentNode: CheckedTreeNode? = attrNode.parent as? CheckedTreeNode
        val attrModel = attrNode.userObject as? AbstractAttributeNodeModel ?: return true
        var nodeName = attrModel.name ?: ""
        // The walk stops at the root or at the first ancestor whose user object is not an
        // attribute model.
        while (parentNode != null && parentNode.userObject is AbstractAttributeNodeModel && !parentNode.isRoot) {
            val attrModelName = (parentNode.userObject as? AbstractAttributeNodeModel)?.name
            nodeName = attrModelName + "." + nodeName
            parentNode = parentNode.parent as? CheckedTreeNode
        }
        if (!selectedNodeNames.add(nodeName)) {
            return attrNode.errorDetailsFiled(JpaBuddyBundle.message("field.exists"), "name")
        }
        return true // still ok
    }


    /**
     * Null is rejected here and never reaches the directory factory.
     */
    protected fun isValidPackageName(packageName: String?): Boolean {
        return packageName != null && PsiDirectoryFactory.getInstance(project).isValidPackageName(packageName)
    }

    protected fun isValidClassName(className: String): Boolean {
        return CLASS_NAME_PATTERN.matcher(className).matches()
    }

    @JvmName("errorDetailsFiledOf")
    protected fun errorDetailsFiled(node: DefaultMutableTreeNode, @Nls errorMsg: String?, propertyId: String) = node.errorDetailsFiled(errorMsg, propertyId)

    /**
     * Always returns false, so validators can write `return node.errorDetailsFiled(...)`. The node
     * is selected first so the right panel shows it. The focus request and error label are run
     * with `invokeLater`, and they look up whatever simple panel `rightPanel` holds at that point.
     */
    protected fun DefaultMutableTreeNode.errorDetailsFiled(@Nls errorMsg: String?, propertyId: String): Boolean {
        val toSelectPath = TreePath(path)
        if (attributesTree.selectionPath != toSelectPath) {
            attributesTree.selectionPath = toSelectPath
        }
        ApplicationManager.getApplication().invokeLater {
            getCurrentSimplePanel(rightPanel.components)?.apply {
                getField<javax.swing.JComponent>(propertyId)?.requestFocus()
                errorMsg?.let { setErrorLabel(it) }
            }
        }
        return false
    }

    abstract fun initAttrNode(myClass: Class, treeNode: CheckedTreeNode, nodeChecked:(Attributes) -> Boolean = { _: Attributes -> false}, nodeEnabled:(CheckedTreeNode) -> Boolean = {_: CheckedTreeNode -> true} )

    abstract fun convertToSpecificClassName(className: String): String

    abstract val postfix: String

    /**
     * Clears the tree and, for a non-null class, rebuilds it with the default predicates: nothing
     * checked and every node enabled. `nodeStructureChanged` makes the tree redraw, and the tree
     * model must be a `DefaultTreeModel`.
     */
    protected fun updateAttributes(myClass: Class?) {
        rootAttrNode.removeAllChildren()
        if (myClass != null) {
            initAttrNode(myClass, rootAttrNode)
        }
        (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode)
    }

    override fun doOKAction() {
        // Property values are saved only after validation passes, and before `super.doOKAction()`
        // closes the dialog.
        if (okAction.isEnabled && validateTreeNodes()) {
            savePropertyValues()
            super.doOKAction()
        }
    }

    protected open fun savePropertyValues() {}

    /**
     * Makes the label visible, and nothing here hides it again.
     */
    protected open fun setCustomErrorText(@NlsContexts.Label message: String) {
        errorLabel.isVisible = true
        errorLabel.text = message
    }
}
