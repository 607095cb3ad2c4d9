/*
 * A dialog where the user picks an entity, checks its attributes in a tree and generates a
 * projection class from that selection. The constructor builds the tree and rebuilds attributes
 * and the class name whenever the entity changes. setupComponents places the tree beside a
 * right-hand panel that shows a ProjectionAttributePanel for the selected node. On confirm,
 * createResult walks the checked tree recursively through createSubProjection into Projection
 * models, writing separate class files for nested attributes marked as new classes, then creates
 * the root projection in the selected directory and returns every class it created.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.DirectoryUtil
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.action.creation.repository.RepositoryCreator
import com.intellij.jpb.action.creation.repository.RepositoryCreator.Projection
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBLabel
import com.intellij.util.containers.TreeTraversal
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JPanel
import javax.swing.tree.TreePath
import net.miginfocom.layout.CC

class ProjectionCreateDialog(project: Project, directory: PsiDirectory) :
  AttributesTreeDialog(project, directory, JpaBuddyBundle.message("dialog.title.new.spring.projection")) {

  init {
    isAddSeparator = false
    // The root carries a null payload with a label; createSubProjection recognises the root by a
    // null parentProjection, not by this payload.
    rootAttrNode = CheckedTreeNode(Pair.create<Any?, String>(null, "root_node"))
    attributesTree = DtoAttributesTree(rootAttrNode)
    attributesTree.emptyText.text = JpaModelBundle.message("no.attributes")

    // Post-order walk that expands the parent of every checked node, so checked attributes are
    // visible rather than hidden in collapsed branches.
    val iterable = TreeUtil.treeNodeTraverser(rootAttrNode).traverse(TreeTraversal.POST_ORDER_DFS)
    iterable.consumeEach { treeNode ->
      val node = treeNode as CheckedTreeNode
      if (node.isChecked) {
        val path = node.path
        if (path != null) {
          attributesTree.expandPath(TreePath(path).parentPath)
        }
      }
    }
    // Changing the entity rebuilds the attribute tree, regenerates the class name and expands the
    // first two levels.
    pojoBeanField.addItemListener {
      val selectedPojoBean = pojoBeanField.pojoBean
      updateAttributes(selectedPojoBean)
      updateClassName(selectedPojoBean)
      TreeUtil.expand(attributesTree, 2)
    }
    // Kept after the tree and listener are assigned, because setupComponents reads attributesTree.
    init()
  }

  override val postfix: String
    get() {
      // Falls back to "Info" when no postfix is configured, so an entity class Owner yields
      // OwnerInfo.
      return JpaPluginProjectConfig.getInstance(project).state.projectionClassNamePostfix ?: "Info"
    }

  override fun updateClassName(pojoClass: PojoBean?) {
    // A disabled field keeps its text; with no selected entity the name becomes just the postfix,
    // for example "Info".
    if (classNameField.isEnabled) {
      val className = if (pojoClass?.className != null) pojoClass.className else ""
      classNameField.text = className + postfix
    }
  }

  override fun convertToSpecificClassName(className: String): String {
    return className + postfix
  }

  override fun getPackageRecentKey(): String {
    return RECENT_KEY
  }

  override fun setupComponents() {
    super.setupComponents()
    addComponent(JpaModelBundle.messageWithColon("domain.entity"), pojoBeanField, null, CC())
    addComponent(JpaModelBundle.messageWithColon("projection.class.name"), classNameField)

    val decorator = decorator
    // Horizontal split starting at half width; the key lets the proportion be remembered between
    // openings.
    val splitter = OnePixelSplitter(false, SPLITTER_KEY, 0.5f)
    splitter.firstComponent = decorator.createPanel()
    val wrapPanel = JPanel(BorderLayout())
    wrapPanel.minimumSize = Dimension(450, 200)
    wrapPanel.preferredSize = Dimension(900, 400)
    wrapPanel.add(splitter, BorderLayout.CENTER)
    mainPanel.add(wrapPanel, CC().spanX().growX())
    initRightPanel()
    splitter.secondComponent = rightPanel
    addLanguageSelectIfNeeded()
    errorLabel = JBLabel().apply {
      foreground = UIUtil.getErrorForeground()
    }
    errorLabel.setVisible(false)
    mainPanel.add(errorLabel, CC().spanX().growX())
    // Each selection change replaces the right panel with a new ProjectionAttributePanel for the
    // selected node; with nothing selected the panel stays empty.
    attributesTree.addTreeSelectionListener {
      rightPanel.removeAll()
      selectedNode?.let {
        rightPanel.add(ProjectionAttributePanel(this, it), BorderLayout.CENTER)
      }
      refreshRightPanel()
    }
  }

  override fun hasExtraPaddingComponents(): Boolean {
    return true
  }

  override fun doValidateAll(): List<ValidationInfo> {
    // listOfNotNull drops a passing entity check, and union removes duplicate validation entries.
    return super.doValidateAll().union(listOfNotNull(validateEntityField())).toList()
  }

  /**
   * Builds the Projection for rootNode's checked children, recursing into entity-typed attributes;
   * nested attributes marked NEW_CLASS get their class files created here, and those classes are
   * appended to associatedClasses.
   */
  private fun createSubProjection(rootNode: CheckedTreeNode,
                                  parentProjection: Projection?,
                                  associatedClasses: MutableList<PsiClass>): Projection {
    val projection = Projection()
    // Only the root takes its name, package and entity from the dialog fields; a nested projection
    // gets just the entity FQN, and only when the attribute's type is an Entity.
    if (parentProjection == null) { //root node
      projection.className = classNameField.text.trim()
      projection.packageName = targetPackageField.text.trim()
      projection.entityFqn = pojoBeanField.pojoBean?.fqn
    } else {
      val model = rootNode.userObject as? AttributeNodeModel
      val attrType = model?.entityAttribute?.type
      if (attrType is Entity) {
        projection.entityFqn = attrType.fqn
      }
    }
    // Only direct children are visited here; deeper levels are reached through the recursive call.
    for (rootIdx in 0 until rootNode.childCount) {
      val attrNode = rootNode.getChildAt(rootIdx) as? CheckedTreeNode ?: continue
      val attr = attrNode.userObject as? AttributeNodeModel ?: continue
      val entityAttribute = attr.entityAttribute
      val attrType = entityAttribute.type
      // A non-entity attribute is included only when checked and never recursed into.
      if (attrType !is Entity) {
        if (attrNode.isChecked) {
          projection.attributes.add(entityAttribute)
        }
        continue
      }
      // An entity attribute is recursed into when it or any descendant is checked, or when it
      // points at an existing class even with nothing checked.
      if (attrNode.isChecked || attrNode.hasCheckedChildNode() || attr.subClassType == SubDtoType.EXIST_CLASS) {
        // The child is built first, so any NEW_CLASS descendants are written to disk before this
        // level decides how to attach the child.
        val childProjection = createSubProjection(attrNode, projection, associatedClasses)
        when (attr.subClassType) {
          SubDtoType.NEW_NESTED_CLASS -> {
            findOrCreateInnerProjection(projection, attr, entityAttribute, childProjection)
          }

          SubDtoType.NEW_CLASS -> {
            // With no package, or below at 181 with no source root, continue skips this attribute
            // and its child is dropped.
            val packageName: String = attr.classPackage ?: continue
            // For example, an attribute named owner with postfix Info and no explicit name yields
            // ownerInfo.
            val className = if (attr.className != null) attr.className else attr.entityAttribute.name + postfix
            val root = HPsiUtil.getSourceRoot(selectedDirectory) ?: continue
            val directory = DirectoryUtil.findOrCreatePackageDirectory(root, packageName)
            childProjection.className = className
            childProjection.packageName = packageName
            // The file is created immediately; only a non-null result is linked, and the
            // association then replaces the simple className with the qualified "package.Class"
            // form.
            val pc = RepositoryCreator.getInstance(project).createProjection(childProjection, directory, languageRadioButtonPanel.sourceLanguage())
            if (pc != null) {
              val projectionClassName = "$packageName.$className"
              associateProjectionWithAttribute(childProjection, projectionClassName, entityAttribute)
              associatedClasses.add(pc)
              projection.associatedClasses.add(childProjection)
            }
          }

          // An existing class is only referenced by its FQN; no file is created.
          SubDtoType.EXIST_CLASS -> {
            val fqn = attr.existingClassFqn ?: continue
            associateProjectionWithAttribute(childProjection, fqn, entityAttribute)
            projection.associatedClasses.add(childProjection)
          }

          else -> {
          }
        }
      }
    }
    return projection
  }

  /**
   * Nested NEW_CLASS files are created during createSubProjection, so they precede the root
   * projection class in the returned list.
   */
  override fun createResult(): List<PsiClass> {
    val associatedClasses: MutableList<PsiClass> = ArrayList()
    val rootProjection = createSubProjection(rootAttrNode, null, associatedClasses)
    val projectionClass = RepositoryCreator.getInstance(project).createProjection(rootProjection,
                                                                selectedDirectory,
                                                                languageRadioButtonPanel.sourceLanguage())
    if (projectionClass != null) {
      associatedClasses.add(projectionClass)
    }
    return associatedClasses
  }

  private fun findOrCreateInnerProjection(projection: Projection,
                                          attr: AttributeNodeModel,
                                          ownerAttr: EntityAttribute,
                                          childProjection: Projection): Projection {
    // The elvis has lower precedence than +, so this is className ?: (name + postfix), for example
    // "address" + "Info" = "addressInfo".
    val projectionClassName: String = attr.className ?: attr.name + postfix
    // An inner class with the same name is reused, leaving childProjection unattached.
    val projection1 = projection.innerClasses.firstOrNull { it.className == projectionClassName }
    if (projection1 != null) {
      return projection1
    }
    associateProjectionWithAttribute(childProjection, projectionClassName, ownerAttr)
    projection.innerClasses.add(childProjection)
    return childProjection
  }

  private fun associateProjectionWithAttribute(
    childProjection: Projection,
    projectionClassName: String,
    ownerAttr: EntityAttribute
  ) {
    // collectionFqn stays null for a single-valued attribute, since it comes from the owner's
    // collection type.
    childProjection.className = projectionClassName
    childProjection.attributeOwnerName = ownerAttr.name
    childProjection.collectionFqn = ownerAttr.collectionType?.fqn
  }

  override fun getClassNameErrorMessage(): String {
    return JpaModelBundle.message("Validation.projectionExists")
  }

  override fun getHelpId(): String {
    return JpaHelpConstants.PluginDoc.projectionCreation
  }

  companion object {
    /**
     * Keys for the recent-packages history and the stored splitter proportion.
     */
    private const val RECENT_KEY = "ProjectionCreateDialog.RecentsKey"
    private const val SPLITTER_KEY = "ProjectionCreateDialog.splitter"
  }
}
