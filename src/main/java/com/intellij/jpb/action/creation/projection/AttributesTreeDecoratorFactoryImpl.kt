/*
 * Builds the left-side toolbar for a checkbox tree of entity attributes. The decorator wraps the
 * tree and adds four actions: check the basic attributes, uncheck everything, expand all and
 * collapse all. The two check-state actions share the tree and its root node. They change the
 * nodes' checked flags directly and then refresh the tree UI. checkBaseFields does two jobs: it is
 * the bulk-check routine, and it is the test that decides whether the select button is enabled.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.ToolbarDecorator
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.tree.TreeUtil
import javax.swing.Icon

internal open class AttributesTreeDecoratorFactoryImpl: AttributesTreeDecoratorFactory() {
  /**
   * Remove is disabled, so the toolbar offers only these extra actions. The panel never shrinks
   * below 200 by 200 scaled pixels.
   */
  override fun getDecorator(attributesTree: CheckboxTree, rootNode: CheckedTreeNode): ToolbarDecorator = ToolbarDecorator.createDecorator(attributesTree)
    .setToolbarPosition(ActionToolbarPosition.LEFT)
    .setPanelBorder(JBUI.Borders.empty())
    .addExtraAction(SelectBaseAttributesActionButton(
      attributesTree,
      rootNode,
      JpaModelBundle.message("ViewPropertiesPanel.selectBasicAttributes"),
      AllIcons.Actions.Selectall
    )
    )
    .addExtraAction(UnselectAllAttributesActionButton(
      attributesTree,
      rootNode,
      JpaModelBundle.message("ViewPropertiesPanel.unselectAll"),
      AllIcons.Actions.Unselectall
    )
    )
    .addExtraAction(object : AnAction(JpaModelBundle.message("ViewPropertiesPanel.expandAll"), null, AllIcons.Actions.Expandall) {
      override fun actionPerformed(e: AnActionEvent) {
        TreeUtil.expandAll(attributesTree)
      }
    }
    )
    .addExtraAction(object : AnAction(JpaModelBundle.message("ViewPropertiesPanel.collapseAll"), null, AllIcons.Actions.Collapseall) {
      override fun actionPerformed(e: AnActionEvent) {
        TreeUtil.collapseAll(attributesTree, 0)
      }
    }
    )
    .disableRemoveAction()
    .setMinimumSize(JBDimension(200, 200))

  inner class SelectBaseAttributesActionButton(
    private val attributesTree: CheckboxTree,
    private val rootAttrNode: CheckedTreeNode,
    @NlsActions.ActionText val text: String,
    val icon: Icon
  ) : AnAction(text, null, icon) {
    override fun actionPerformed(e: AnActionEvent) {
      // Each basic top-level attribute node is checked through the callback; the Boolean result is
      // ignored here.
      checkBaseFields(rootAttrNode) { node ->
        node.isChecked = true
      }
      // Check flags are set on the nodes directly rather than through the tree model, so the tree
      // is asked to refresh its UI to show them.
      attributesTree.updateUI()
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
      val presentation = e.presentation
      // Enabled while at least one basic attribute is unchecked. With no children, all() yields
      // true, so the button is disabled.
      presentation.isEnabled = !checkBaseFields(rootAttrNode)
      presentation.isVisible = true
    }
  }

  inner class UnselectAllAttributesActionButton(
    private val attributesTree: CheckboxTree,
    private val rootAttrNode: CheckedTreeNode,
    @NlsActions.ActionText val text: String,
    val icon: Icon
  ) : AnAction(text, null, icon) {
    override fun actionPerformed(e: AnActionEvent) {
      uncheckChildNodes(rootAttrNode)
      attributesTree.updateUI()
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }

    override fun update(e: AnActionEvent) {
      val presentation = e.presentation
      // Enabled only when hasCheckedChildNode reports a checked node under the root.
      presentation.isEnabled = hasCheckedChildNode(rootAttrNode)
      presentation.isVisible = true
    }

    /**
     * Works depth-first and recursively. A disabled node is neither unchecked nor descended into,
     * so it and its whole subtree keep their state. Children that are not CheckedTreeNode are
     * skipped.
     */
    private fun uncheckChildNodes(rootNode: CheckedTreeNode) {
      for (rootIdx in 0 until rootNode.childCount) {
        val node = rootNode.getChildAt(rootIdx) as? CheckedTreeNode ?: continue
        if (node.isEnabled) {
          node.isChecked = false
          uncheckChildNodes(node)
        }
      }
    }
  }

  /**
   * Returns true if every basic attribute under [rootNode] is checked.
   * [checkAction] is applied to each basic attribute node before its state is read.
   */
  open fun checkBaseFields(rootNode: CheckedTreeNode, checkAction: ((node: CheckedTreeNode) -> Unit)? = null): Boolean {
    // Only direct children of rootNode are examined. all() stops at the first false result, so
    // later children are neither read nor passed to checkAction.
    return (0 until rootNode.childCount).all { i ->
      val node = rootNode.getChildAt(i) as? CheckedTreeNode ?: return@all true
      // A node without an AttributeNodeModel counts only by its own checked flag and never
      // receives checkAction.
      val model = node.userObject as? AttributeNodeModel ?: return@all node.isChecked
      val attribute: EntityAttribute = model.entityAttribute
      // && binds tighter than ||, so an element collection is excluded only when its type is an
      // EntityPsi. An embedded attribute, or one with a cardinality, is excluded in every case: it
      // counts as true and is never passed to checkAction.
      val isBaseAttr = attribute.isEmbedded || attribute.cardinality != null ||
                       attribute.isElementCollection && attribute.type is EntityPsi
      return@all if (isBaseAttr) {
        true
      } else {
        checkAction?.invoke(node)
        node.isChecked
      }

    }
  }
}
