/*
 * Wraps the step's tree structure in a JTree inside a resizable popup with a collapse-all toolbar.
 * The model answers every child query through childrenOf and never fires change events, so the
 * JTree sees only what the cache holds. Double click and Enter both go to choose, which closes the
 * popup and passes the node to the step's onChosen.
 */
package com.intellij.jpb.ui

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.ide.util.treeView.NodeRenderer
import com.intellij.jpb.enp.CollapseAllAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.util.BaseTreePopupStep
import java.awt.BorderLayout
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.IdentityHashMap
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * A popup showing the step's tree structure; children are asked for once, when a node is first
 * expanded. Enter or a double click chooses a selectable row, which closes the popup.
 */
class ReferencesTreePopup(private val step: BaseTreePopupStep<Any>) {
  /**
   * Keyed by identity, so two equal but distinct elements keep separate child lists.
   */
  private val children = IdentityHashMap<Any, Array<Any>>()
  private val tree = JTree(object : TreeModel {
    override fun getRoot(): Any = step.structure.rootElement
    override fun getChild(parent: Any, index: Int): Any = childrenOf(parent)[index]
    override fun getChildCount(parent: Any): Int = childrenOf(parent).size
    // Anything but an always-leaf tree node counts as expandable and gets a handle, even if it
    // turns out to have no children.
    override fun isLeaf(node: Any): Boolean = node is AbstractTreeNode<*> && node.isAlwaysLeaf
    override fun valueForPathChanged(path: TreePath, newValue: Any) {}
    override fun getIndexOfChild(parent: Any, child: Any): Int = childrenOf(parent).indexOf(child)
    override fun addTreeModelListener(l: TreeModelListener) {}
    override fun removeTreeModelListener(l: TreeModelListener) {}
  })
  private val popup: JBPopup

  init {
    tree.isRootVisible = false
    tree.showsRootHandles = true
    tree.cellRenderer = NodeRenderer()
    tree.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (e.clickCount == 2) choose()
      }
    })
    tree.addKeyListener(object : KeyAdapter() {
      override fun keyPressed(e: KeyEvent) {
        if (e.keyCode == KeyEvent.VK_ENTER) choose()
      }
    })
    val toolbar = ActionManager.getInstance().createActionToolbar("ReferencesTreePopup", DefaultActionGroup().apply { add(CollapseAllAction(this@ReferencesTreePopup)) }, true)
    toolbar.setTargetComponent(tree)
    val panel = JPanel(BorderLayout())
    panel.add(toolbar.component, BorderLayout.NORTH)
    panel.add(tree, BorderLayout.CENTER)
    // The tree is the popup's focus component, so Enter reaches its key listener as soon as the
    // popup opens.
    popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, tree).setTitle(step.title).setResizable(true).createPopup()
  }

  private fun childrenOf(parent: Any): Array<Any> = children.getOrPut(parent) {
    // update() refreshes each node's presentation before NodeRenderer draws it.
    step.structure.getChildElements(parent).map { (it as? AbstractTreeNode<*>)?.update(); it!! }.toTypedArray<Any>()
  }

  private fun choose() {
    val node = tree.selectionPath?.lastPathComponent ?: return
    // A row that the step rejects leaves the popup open.
    if (!step.isSelectable(node, node)) return
    popup.cancel()
    step.onChosen(node, true)
  }

  fun collapseAll() {
    // Collapsing a row removes the rows below it that it held, so going from the last row up keeps
    // the remaining indexes valid. With rows 0 to 3 and row 0 expanded over rows 1 and 2,
    // collapsing row 0 first would shift row 3 to row 1.
    for (row in tree.rowCount - 1 downTo 0) tree.collapseRow(row)
  }

  fun showInBestPositionFor(editor: Editor) = popup.showInBestPositionFor(editor)
}
