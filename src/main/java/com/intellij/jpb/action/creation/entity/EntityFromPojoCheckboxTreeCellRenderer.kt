/*
 * Draws each row of the entity-from-POJO attribute tree by dispatching on the type of the node's
 * user object: POJO attribute models get an icon, the name with speed-search highlighting, a
 * grayed type name and, for collections, the attribute type in parentheses, while DTO models show
 * the DTO icon and class name. Rows whose value is not a CheckedTreeNode, or whose user object is
 * neither model, get no text or icon from this renderer.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.projection.DtoTreeModel
import com.intellij.jpb.enp.getDtoPresentationClassName
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.speedSearch.SpeedSearchUtil
import javax.swing.Icon
import javax.swing.JTree

/**
 * Renderer for the attributes tree for creation entity from POJO
 */
open class EntityFromPojoCheckboxTreeCellRenderer(opaque: Boolean = true,
                                                  usePartialStatusForParentNodes: Boolean = true)
  : CheckboxTree.CheckboxTreeCellRenderer(opaque, usePartialStatusForParentNodes) {

  override fun customizeRenderer(tree: JTree, value: Any, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    val treeNode = value as? CheckedTreeNode ?: return
    when (val model = treeNode.userObject) {
      is PojoAttributeNodeModel -> renderPojoAttributeNodeModel(tree, treeNode, model, selected)
      is DtoTreeModel -> renderDtoTreeModel(tree, treeNode, model, selected)
    }
  }

  protected open fun renderPojoAttributeNodeModel(tree: JTree,
                                                  treeNode: CheckedTreeNode,
                                                  model: PojoAttributeNodeModel,
                                                  selected: Boolean) {
    val attrType = model.psiField?.type
    val datatype = model.propertiesPanel?.attribute?.type
    // The PSI field type wins over the properties-panel datatype; if both are missing or blank, a
    // synthetic new id node (no psiField, isNewId set) shows Long, while other nodes keep the
    // blank or null value.
    val attributeTypeName = (attrType?.presentableText ?: datatype?.className)
        .let { if (it.isNullOrBlank()) {
          if (model.isNewId) Datatypes.BasicDatatype.Long.className else it
        } else it }
    // A row is basic if either the PSI type or the datatype FQN resolves to a known basic
    // datatype; failed lookups count as false.
    val isBasicType = (attrType != null && Datatypes.BasicDatatype.getInstanceStrict(attrType)?.isKnownType ?: false)
        || (datatype?.fqn?.let { Datatypes.BasicDatatype.getInstanceStrict(it)?.isKnownType } ?: false)
    // Nodes without a psiField, such as the synthetic new id, are never treated as collections.
    val isCollectionType = model.psiField?.let { EntityUtil.getCollectionType(it) } != null

    textRenderer.icon = getIcon(treeNode, isBasicType, isCollectionType)

    SpeedSearchUtil.appendFragmentsForSpeedSearch(tree, model.name ?: "<unset name>",
        SimpleTextAttributes.REGULAR_ATTRIBUTES, selected, textRenderer)

    textRenderer.append(" $attributeTypeName", SimpleTextAttributes.GRAYED_ATTRIBUTES)
    if (isCollectionType) {
      val dtoType = model.attributeType
      if (dtoType != null) {
        textRenderer.append(" (", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        textRenderer.append(dtoType.toString(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
        textRenderer.append(")", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
    }
  }

  protected open fun renderDtoTreeModel(tree: JTree,
                                        treeNode: CheckedTreeNode,
                                        model: DtoTreeModel,
                                        selected: Boolean) {
    textRenderer.icon = JpbIcons.TransferToolWindow
    // The icon is set before the early return, so a DTO row with no class still shows the icon.
    val dtoClass = model.dtoClass ?: return
    SpeedSearchUtil.appendFragmentsForSpeedSearch(tree, getDtoPresentationClassName(dtoClass),
        SimpleTextAttributes.REGULAR_ATTRIBUTES, selected, textRenderer)
  }

  protected open fun getIcon(treeNode: CheckedTreeNode,
                             isBasicType: Boolean, isCollectionType: Boolean): Icon = when {
    // Order matters: a checked but disabled node is an identifier and gets the ID icon even if its
    // type is basic, e.g. a Long id field.
    !treeNode.isEnabled && treeNode.isChecked -> JpbIcons.Persistence.ID
    isBasicType -> JpbIcons.Persistence.StandardBasic
    isCollectionType -> JpbIcons.Relations.ToMany
    else -> JpbIcons.Relations.ToOne
  }
}
