/*
 * Provides a dialog that edits the org.springframework.data.jpa.repository.EntityGraph annotation
 * on a repository method. The user either picks a named graph of the repository's domain class or
 * checks attribute paths in a checkbox tree, and chooses the fetch or load type. createCenterPanel
 * builds the form and fills the graph combo box, then initTree builds the top-level nodes and
 * re-checks the paths read from the existing annotation. Each RootNode keeps allChildren as its
 * full child list, while the visible children may leave out basic attributes, so the toggle action
 * can rebuild the tree from it. commit turns the checked nodes into dot-separated paths and passes
 * the EntityGraph to RepositoryUpdater only when it differs from the annotation.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityGraph
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.ui.editor.PreviewTextEditor
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.action.creation.projection.AttributeNodeModel
import com.intellij.jpb.action.creation.projection.EntityGraphAttributesTree
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.ui.ComboBox
import com.intellij.psi.PsiAnnotation
import com.intellij.ui.CheckboxTreeBase
import com.intellij.ui.CheckboxTreeListener
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.JBColor
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.panels.HorizontalBox
import com.intellij.util.containers.TreeTraversal
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ItemEvent
import javax.swing.Box
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

class RepositoryGraphEditor(private val methodPsi: RepositoryMethodPsi) : HDialogWrapper(methodPsi.project) {

  /**
   * Lists INLINE first, then each named graph of the domain class; choosing a named graph replaces
   * the tree with a preview of that graph's annotation text.
   */
  private val graphs = ComboBox<String>()
  private val fetchButton = JBRadioButton(JpaBuddyBundle.message("RepositoryGraphEditor.radio.fetch"))
  private val loadButton = JBRadioButton(JpaBuddyBundle.message("RepositoryGraphEditor.radio.load"))

  /**
   * Text is set only by the fetchButton item listener and describes the type that is currently
   * selected.
   */
  private val hintLabel = JBLabel().apply {
    foreground = JBColor.GRAY
    minimumSize = Dimension(460, 80)
  }

  private var attributesTree: EntityGraphAttributesTree
  /**
   * Invisible root whose user object is a Pair rather than an AttributeNodeModel, so commit walks
   * its children instead of passing the root itself to collectPathAttributes.
   */
  private val rootAttrNode: RootNode

  init {
    title = JpaModelBundle.message("entity.graph")
    ComboboxSpeedSearch.installOn(graphs)
    // In the IntelliJ CheckPolicy order, checking a child also checks its parents and unchecking a
    // parent unchecks its children; nothing else propagates.
    val checkPolicy = CheckboxTreeBase.CheckPolicy(false, true, true, false)
    rootAttrNode = RootNode(null to "root_node")
    attributesTree = EntityGraphAttributesTree(rootAttrNode, checkPolicy)
    attributesTree.emptyText.text = JpaModelBundle.message("no.attributes.detected")
    attributesTree.addCheckboxTreeListener(object : CheckboxTreeListener {
      // Children of an entity node are built only when the node is checked, which keeps the tree
      // finite for cyclic entity references.
      override fun nodeStateChanged(node: CheckedTreeNode) {
        if (node.isChecked && node.isEnabled) {
          val model = (node.userObject as? AttributeNodeModel)
          val attribute = model?.entityAttribute
          val type = attribute?.type
          val entity = type as? Entity ?: return
          // Element-collection children that are not entities start checked; nested entity
          // children start unchecked and load their own children only when checked in turn.
          initAttrNode(entity, node as RootNode) { it.type !is Entity }
          attributesTree.expandPath(TreePath((node as RootNode).path))
          repaintTree()
        }
        // Clears both the visible children and allChildren, so nested choices are lost and
        // checking the node again rebuilds them fresh.
        if (!node.isChecked && node.isEnabled) {
          node.removeAllChildren()
          (node as RootNode).allChildren.clear()
          repaintTree()
        }
      }
    })
    // In a ButtonGroup, selecting loadButton deselects fetchButton, so the else branch shows the
    // load hint.
    fetchButton.addItemListener {
      if (it.stateChange == ItemEvent.SELECTED) {
        hintLabel.text = JpaModelBundle.message("entity.graph.type.fetch")
      }
      else {
        hintLabel.text = JpaModelBundle.message("entity.graph.type.load")
      }
    }
    // Called last so that the tree, its root node and the listeners exist before the dialog
    // content is built.
    init()
  }

  override fun createCenterPanel(): JComponent {
    graphs.setMinimumAndPreferredWidth(400)
    val decorator = ToolbarDecorator.createDecorator(attributesTree)
      .setToolbarPosition(ActionToolbarPosition.TOP)
      .setPanelBorder(JBUI.Borders.empty())
      .addExtraActions(ExpandAllAction(), CollapseAllAction(), ShowBasicAttributesAction())
      .setMinimumSize(JBDimension(200, 200))
    val wrapPanel = JPanel(BorderLayout()).apply {
      minimumSize = Dimension(400, 400)
      preferredSize = Dimension(500, 600)
    }
    val treePanel = decorator.createPanel()
    wrapPanel.add(treePanel, BorderLayout.CENTER)

    val group = ButtonGroup()
    group.add(fetchButton)
    group.add(loadButton)
    val radioButtonBox = HorizontalBox().apply {
      add(fetchButton)
      add(Box.createRigidArea(JBDimension(8, 0)))
      add(loadButton)
    }
    // Default type; initTree may switch to loadButton afterwards when the existing annotation
    // declares LOAD.
    fetchButton.isSelected = true
    val formPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(JpaModelBundle.messageWithColon("entity.graph.field"), graphs)
      .addLabeledComponent(JpaModelBundle.messageWithColon("graph.fields.load"), wrapPanel)
      .addLabeledComponent(JpaModelBundle.messageWithColon("graph.fetch.type"), radioButtonBox)
      .addLabeledComponent("", hintLabel)
      .panel.apply {
        preferredSize = Dimension(500, this.height)
      }
    val previewTextEditor = PreviewTextEditor.create(project, "txt")
    previewTextEditor.textEditor.editor.settings.apply {
      isLineNumbersShown = false
      isCaretRowShown = false
    }
    val psiClass = methodPsi.repositoryDomainType.resolve()
    // When the domain type does not resolve, the combo box and the tree both stay empty.
    val entityGraphs = EntityUtil.getNamedEntityGraphs(psiClass)
    if (psiClass != null) {
      val entity = EntityPsi.getInstance(psiClass)
      // Added first so that the inline tree is the default selection.
      graphs.addItem(INLINE)
      entityGraphs.keys.forEach { graphs.addItem(it) }

      initTree(entity, wrapPanel, previewTextEditor, entityGraphs)
    }

    // Registered after initTree, so the selection initTree makes does not reach this listener;
    // initTree swaps in the preview itself.
    graphs.addItemListener {
      if (it.stateChange != ItemEvent.SELECTED) return@addItemListener
      val nameGraph = it.item as String
      if (nameGraph != INLINE) {
        val annotationText = entityGraphs[nameGraph]
        if (!annotationText.isNullOrEmpty()) {
          previewTextEditor.text = annotationText
          // Swap only while the preview is not shown yet; if the named graph has no annotation text,
          // the tree stays visible but disabled.
          if (previewTextEditor.component.parent != wrapPanel) {
            replaceComponentOnPanel(wrapPanel, previewTextEditor.component)
          }
        }
        // Disabling the tree also disables ShowBasicAttributesAction through its update method.
        attributesTree.isEnabled = false
      }
      else {
        attributesTree.isEnabled = true
        // Going back to INLINE restores the tree panel that the preview had replaced.
        replaceComponentOnPanel(wrapPanel, treePanel)
        TreeUtil.expandAll(attributesTree)
      }
    }
    return formPanel
  }

  private fun replaceComponentOnPanel(wrapPanel: JPanel, component: JComponent) {
    wrapPanel.removeAll()
    wrapPanel.add(component, BorderLayout.CENTER)
    wrapPanel.repaint()
    wrapPanel.updateUI()
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return graphs
  }

  /**
   * For INLINE the name becomes an empty string and the paths come from the tree; for a named
   * graph the paths stay empty, e.g. choosing "Order.items" yields EntityGraph("Order.items", [],
   * isLoad).
   */
  override fun commit() {
    val paths = mutableListOf<String>()
    var nameGraph = graphs.selectedItem as? String ?: ""
    if (nameGraph == INLINE) {
      for (i in 0 until rootAttrNode.childCount) {
        val node = rootAttrNode.getChildAt(i) as? CheckedTreeNode ?: continue
        collectPathAttributes(node, paths)
      }
      nameGraph = ""
    }

    val graph = EntityGraph(nameGraph, paths, loadButton.isSelected)
    // Leaves the method untouched when the edited graph equals the one read from the current
    // annotation.
    if (graph == getEntityGraphFromAnnotation()) {
      return
    }
    val updater = RepositoryUpdater.getInstance(methodPsi.psiMethod)
    if (updater != null) {
      updater.updateEntityGraph(methodPsi, graph)
    }
  }

  /**
   * Builds dot-separated paths depth-first. Example: checked entity customer with checked child
   * address gives "customer.address", and "customer" itself is then skipped because that path
   * already starts with "customer.". Basic attributes add nothing.
   */
  private fun collectPathAttributes(attrNode: CheckedTreeNode, paths: MutableList<String>, attrOwnerName: String? = null) {
    val model = (attrNode.userObject as? AttributeNodeModel) ?: return
    val attr = model.entityAttribute
    val attrType = attr.type
    val isEntityNode = attrType is Entity
    val isElementCollection = attr.isElementCollection
    // An unchecked entity node still counts when any descendant is checked, so deep selections
    // survive.
    if (!attrNode.isChecked && !(isEntityNode && hasCheckedChildNode(attrNode))) return
    if (isEntityNode) {
      val name = if (attrOwnerName == null) attr.name else "$attrOwnerName.${attr.name}"
      for (i in 0 until attrNode.childCount) {
        val node = attrNode.getChildAt(i) as? CheckedTreeNode ?: continue
        collectPathAttributes(node, paths, name)
      }

      // a nested path already covers this attribute
      val existPath = paths.any {
        // The trailing dot keeps "customerNotes" from counting as a path under "customer".
        it == name || it.startsWith("$name.")
      }
      if (!existPath) {
        paths.add(name)
      }
    }
    else if (isElementCollection) {
      val name = if (attrOwnerName == null) attr.name else "$attrOwnerName.${attr.name}"
      paths.add(name)
    }
  }

  /**
   * Depth-first search that returns true as soon as any descendant is checked.
   */
  private fun hasCheckedChildNode(attrNode: CheckedTreeNode): Boolean {
    for (i in 0 until attrNode.childCount) {
      val node = attrNode.getChildAt(i) as? CheckedTreeNode ?: return false
      if (node.isChecked || hasCheckedChildNode(node)) {
        return true
      }
    }
    return false
  }

  private fun initTree(
    entity: EntityPsi,
    wrapPanel: JPanel,
    previewTextEditor: PreviewTextEditor,
    entityGraphs: Map<String, String>
  ) {
    // Top-level entity and collection nodes start unchecked, because the default nodeChecker
    // returns false.
    initAttrNode(entity, rootAttrNode)
    (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode)
    val graph = getEntityGraphFromAnnotation() ?: return
    val value = graph.value
    loadButton.isSelected = graph.isLoad
    if (value.isNotEmpty()) {
      graphs.selectedItem = value
      previewTextEditor.text = entityGraphs[value]
      replaceComponentOnPanel(wrapPanel, previewTextEditor.component)
      attributesTree.isEnabled = false
    }
    for (path in graph.attributePaths) {
      // Example: "customer.address" splits into ["customer", "address"]; the first lookup checks
      // customer and builds its children, and the second finds address below it. If any part is
      // not found, foundNode stays null and the path is skipped.
      val splitted = path.trim().split(".")
      var foundNode: RootNode? = rootAttrNode
      for (part in splitted) {
        foundNode = if (foundNode != null) {
          findNodeByPresentation(foundNode, part)
        }
        else {
          null
        }
      }
      foundNode?.let {
        it.isChecked = true
      }
    }
    TreeUtil.expandAll(attributesTree)
  }

  /**
   * Matches on AttributeNodeModel.name among the visible children only, not allChildren; a matched
   * entity node is checked and given children unless it already has some.
   */
  private fun findNodeByPresentation(root: DefaultMutableTreeNode, part: String): RootNode? {
    for (i in 0 until root.childCount) {
      val node = root.getChildAt(i) as? RootNode ?: continue
      val name = (node.userObject as? AttributeNodeModel)?.name
      if (part == name) {
        val attribute = (node.userObject as AttributeNodeModel).entityAttribute
        val entity = attribute.type as? Entity
        if (entity != null) {
          node.isChecked = true
          // Keeps a second path through the same node from adding its children twice.
          if (node.childCount == 0) {
            initAttrNode(entity, node) {
              it.type !is Entity
            }
          }
        }
        return node
      }
    }
    return null
  }

  /**
   * Sorted by cardinalityOrder. Attributes that are neither entities nor element collections are
   * basic: always checked and disabled. Every node goes into allChildren, but a basic node is
   * added as a visible child only while basic attributes are shown.
   */
  private fun initAttrNode(entity: Entity, treeNode: RootNode, nodeChecker: (EntityAttribute) -> Boolean = { false }) {
    val entityAttributes = entity.allAttributes
      .sortedWith(comparator)
    for (attribute: EntityAttribute in entityAttributes) {
      val attrNode = RootNode(AttributeNodeModel(attribute))

      if ((attribute.type !is Entity) && !attribute.isElementCollection) {
        attrNode.isChecked = true
        attrNode.isEnabled = false
      }
      else {
        attrNode.isChecked = nodeChecker(attribute)
        attrNode.isBasicAttribute = false
      }
      if (isShowBasicAttributes()) {
        treeNode.add(attrNode)
      }
      else {
        if (!attrNode.isBasicAttribute) {
          treeNode.add(attrNode)
        }
      }
      treeNode.allChildren.add(attrNode)
    }
  }

  /**
   * Returns null when the method has no such annotation; a missing value becomes an empty string,
   * and isLoad is true only for a declared type of LOAD.
   */
  private fun getEntityGraphFromAnnotation(): EntityGraph? {
    val annotation: PsiAnnotation = methodPsi.psiMethod
      .getAnnotation("org.springframework.data.jpa.repository.EntityGraph") ?: return null
    val paths = StudioAnnotationUtil.getArrayAttributeValue(annotation, "attributePaths").toList()
    val value = AnnotationUtil.getStringAttributeValue(annotation, "value") ?: ""
    val isLoad = StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "type") == "LOAD"
    return EntityGraph(value, paths, isLoad)
  }

  /**
   * Reads the project setting on each call, so nodes built later follow the latest toggle state.
   */
  private fun isShowBasicAttributes() = JpaBuddyIdeaProjectConfig.getInstance(project).isShowBasicAttributesInEntityGraphTree

  private fun repaintTree() {
    attributesTree.repaint()
    attributesTree.updateUI()
  }

  /**
   * Used for every attribute node, not just the root; it is inner so that it can reach
   * rootAttrNode and the tree.
   */
  inner class RootNode(userObject: Any) : CheckedTreeNode(userObject) {
    val allChildren = mutableListOf<RootNode>()
    var isBasicAttribute = true

    /**
     * Always works on the dialog's rootAttrNode, whatever node it is called on. Top-level children
     * are restored from allChildren, then a breadth-first walk either removes basic nodes or
     * appends each node's basic children after the ones already shown.
     */
    fun setVisibleBasicAttributes(visible: Boolean) {
      rootAttrNode.removeAllChildren()
      rootAttrNode.allChildren.forEach { rootAttrNode.add(it) }
      TreeUtil.treeNodeTraverser(rootAttrNode)
        .traverse(TreeTraversal.PLAIN_BFS)
        .consumeEach { _node ->
          val node = _node as RootNode
          if (!visible) {
            if (node.isBasicAttribute) {
              node.removeFromParent()
            }
          }
          else {
            node.allChildren.filter { it.isBasicAttribute }.forEach { node.add(it) }
          }
        }
      repaintTree()
      TreeUtil.expandAll(attributesTree)
    }
  }

  private inner class ShowBasicAttributesAction : ToggleAction(JpaModelBundle.message("show.basic.attributes"), null, AllIcons.Actions.Show) {
    override fun isSelected(e: AnActionEvent) = isShowBasicAttributes()

    /**
     * Updates the tree before storing the new setting in the project configuration.
     */
    override fun setSelected(e: AnActionEvent, state: Boolean) {
      rootAttrNode.setVisibleBasicAttributes(state)
      JpaBuddyIdeaProjectConfig.getInstance(project).isShowBasicAttributesInEntityGraphTree = state
    }

    override fun update(e: AnActionEvent) {
      // Disabled while a named graph is selected and the tree is inactive.
      e.presentation.isEnabled = attributesTree.isEnabled
    }

    /**
     * update reads Swing component state, so it runs on the event dispatch thread.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.EDT
  }

  private inner class ExpandAllAction : AnAction(JpaModelBundle.message("ViewPropertiesPanel.expandAll"),
                                                 null,
                                                 AllIcons.Actions.Expandall) {
    override fun actionPerformed(e: AnActionEvent) {
      TreeUtil.expandAll(attributesTree)
    }
  }

  private inner class CollapseAllAction : AnAction(JpaModelBundle.message("ViewPropertiesPanel.collapseAll"),
                                                   null,
                                                   AllIcons.Actions.Collapseall) {
    override fun actionPerformed(e: AnActionEvent) {
      TreeUtil.collapseAll(attributesTree, 0)
    }
  }

  companion object {
    /**
     * Combo-box marker for an ad-hoc graph; commit replaces it with an empty name, so it never
     * reaches the annotation.
     */
    @NlsSafe
    private const val INLINE = "<inline>"

    /**
     * Sets the tree order: MANY_TO_ONE first, then ONE_TO_ONE, ONE_TO_MANY, MANY_TO_MANY, and null
     * cardinality last.
     */
    private val cardinalityOrder = listOf(
      EntityAttribute.Cardinality.MANY_TO_ONE,
      EntityAttribute.Cardinality.ONE_TO_ONE,
      EntityAttribute.Cardinality.ONE_TO_MANY,
      EntityAttribute.Cardinality.MANY_TO_MANY,
      null
    )

    /**
     * Subtracts list positions, e.g. MANY_TO_ONE (0) minus null (4) gives -4, so the MANY_TO_ONE
     * attribute sorts first; a cardinality not in the list has index -1 and sorts before all.
     */
    private val comparator = Comparator<EntityAttribute> { t, t2 ->
      cardinalityOrder.indexOf(t.cardinality) - cardinalityOrder.indexOf(t2.cardinality)
    }
  }
}
