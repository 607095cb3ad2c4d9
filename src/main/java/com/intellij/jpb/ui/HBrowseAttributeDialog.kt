/*
 * Shows a tree of an entity's non-transient attributes so the user can pick a dotted attribute
 * path for the completion field. createCenterPanel builds the tree synchronously from the entity
 * named by the field's entityFqn. It then expands the tree, preselects the node matching the
 * field's current text, and installs speed search. On commit, the names of the selected node's
 * AttributeNode ancestors are joined with dots and written back to the field, with the caret moved
 * to the end. The tree property is assigned only in createCenterPanel, so commit depends on that
 * having run.
 */
package com.intellij.jpb.ui

import com.intellij.ide.util.FileStructurePopup
import com.intellij.ide.util.treeView.NodeRenderer
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.tree.TreeUtil
import java.awt.Dimension
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath
import javax.swing.tree.TreeSelectionModel

class HBrowseAttributeDialog(project: Project, val completionField: HEntityAttributeAutoCompletionField, val showAttributesRelatedEntities: Boolean) :
  HDialogWrapper(project) {

  lateinit var tree: Tree

  init {
    setTitle(JpaModelBundle.message("choose.attribute"))
    init()
  }

  override fun createCenterPanel(): JComponent? {
    val rootNode = DefaultMutableTreeNode()
    val treeModel = DefaultTreeModel(rootNode)
    tree = Tree();
    tree.model = treeModel
    tree.selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
    // Scales row height by 1.4; for example, a 16 px row becomes 22, because toInt truncates 22.4.
    tree.rowHeight = (tree.rowHeight * 1.4).toInt()
    tree.cellRenderer = NodeRenderer()
    tree.isRootVisible = false
    tree.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (e.clickCount == 2) {
          doOKAction()
        }
      }
    })
    nonBlocking {
      initTree(rootNode)
    }.executeSynchronously()

    // Expansion must come before selecting and scrolling, because getRowForPath returns -1 for a
    // node hidden under a collapsed parent.
    TreeUtil.expand(tree, 2)

    val toSelectNode = findSelectNode(rootNode)
    val treePath = TreePath(toSelectNode.path)
    tree.selectionPath = treePath
    internalScroll(treePath)
    TreeSpeedSearch.installOn(tree, false) { path: TreePath ->
      val last = TreeUtil.getLastUserObject(path)
      if (last != null) FileStructurePopup.getSpeedSearchText(last) else null
    }

    val panel = ToolbarDecorator.createDecorator(tree).createPanel()

    return panel.apply {
      preferredSize = Dimension(250, 300)
    }

  }

  override fun commit() {
    // Only AttributeNode selections count, and when nothing is selected the field text is left
    // unchanged.
    val selectedNodes = tree.getSelectedNodes(AttributeNode::class.java, null)
    if (selectedNodes.size == 0) {
      return
    }
    val attributeNode = selectedNodes.get(0)
    val attributeNodePath = attributeNode.path
    // The filter drops the invisible root, so a city node under an address node yields
    // "address.city".
    val attrPath1 = attributeNodePath.filter { it is AttributeNode }.map { (it as AttributeNode).name }.joinToString(separator = ".")
    completionField.text = attrPath1
    completionField.childComponent.editor?.apply {
      caretModel.moveToOffset(attrPath1.length)
      scrollingModel.scrollToCaret(ScrollType.RELATIVE)
    }
  }

  private fun internalScroll(path: TreePath) {
    val row = tree.getRowForPath(path)
    if (row != -1) {
      TreeUtil.showRowCentered(tree, row, true)
    }
  }

  override fun getPreferredFocusedComponent(): JComponent? = tree


  /**
   * Follows the field's dotted text segment by segment from the root. Any unmatched segment falls
   * back to the first top-level node, or to the root itself when the tree is empty.
   */
  private fun findSelectNode(rootNode: DefaultMutableTreeNode): DefaultMutableTreeNode {

    val defaultSelectNode = if (rootNode.childCount == 0) rootNode else rootNode.getChildAt(0) as DefaultMutableTreeNode

    val text = completionField.text.orEmpty()
    if (StringUtil.isEmpty(text)) {
      return defaultSelectNode
    }

    val sequence = text.trim()
    val regex = Regex("\\.", setOf())
    // Split keeps empty segments, so text such as "a..b" or "a." normally finds no node and falls
    // back to the default.
    val splitted = sequence.split(regex)

    var foundNode: DefaultMutableTreeNode? = rootNode

    for (part in splitted) {
      if (foundNode != null) {
        foundNode = findNodeByPresentation(foundNode, part)
      }
      if (foundNode == null) {
        return defaultSelectNode
      }
    }
    // The split result always has at least one segment, and every null result has already
    // returned, so foundNode is non-null here.
    return foundNode!!
  }

  /**
   * Compares only direct children by exact, case-sensitive name, and the first match wins.
   */
  private fun findNodeByPresentation(root: DefaultMutableTreeNode, part: String): DefaultMutableTreeNode? {
    for (i in 0 until root.childCount) {
      val childAt = root.getChildAt(i)
      if (childAt is AttributeNode) {
        if (part == childAt.name) {
          return childAt
        }
      }
    }
    return null
  }

  private fun initTree(rootNode: DefaultMutableTreeNode) {
    val entity = PojoBeanSearch.getInstance(project).findPojoByQualifiedName(completionField.entityFqn) ?: return
    initTree(rootNode, entity.allAttributes, 0)
  }

  /**
   * idx is the nesting depth. Top-level attributes use 0, and only depths 0 and 1 add children, so
   * at most three levels of attributes appear.
   */
  private fun initTree(rootNode: DefaultMutableTreeNode, attributes: List<EntityAttribute>, idx: Int) {
    attributes.filter { !it.isTransient }.forEach { attribute ->
      val name = attribute.name
      val newNode = AttributeNode(name)
      rootNode.add(newNode)

      // Nested attributes are expanded at most two levels deep
      if (idx < 2 && (showAttributesRelatedEntities || attribute.isEmbedded)) {
        // Attributes whose type is not an Entity stay leaves; return@forEach skips only this
        // attribute's nesting, not the remaining attributes.
        val embeddableAttr0 = attribute.type as? Entity ?: return@forEach
        val allViewAttributes = embeddableAttr0.allAttributes
        initTree(newNode, allViewAttributes, idx + 1)
      }
    }
  }


  /**
   * Carries only the attribute name, which both path joining in commit and lookup in
   * findNodeByPresentation rely on.
   */
  class AttributeNode(val name: String) : DefaultMutableTreeNode() {
    override fun toString(): String = name
  }

}
