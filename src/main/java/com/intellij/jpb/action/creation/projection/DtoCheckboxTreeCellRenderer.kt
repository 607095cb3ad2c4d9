/*
 * Renders each checkbox-tree row of the DTO tree according to the node's user object. A node
 * holding a DtoTreeModel shows a transfer icon and the DTO class's presentation name. A node
 * holding an AttributeNodeModel shows an icon for the attribute's kind, its name, its grayed type
 * and, for entity types, the chosen sub-DTO type. Rows with any other user object get no icon or
 * text.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.enp.getDtoPresentationClassName
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

open class DtoCheckboxTreeCellRenderer(opaque: Boolean = true, usePartialStatusForParentNodes: Boolean = true) : CheckboxTree.CheckboxTreeCellRenderer(opaque, usePartialStatusForParentNodes) {

  override fun customizeRenderer(tree: JTree?, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    val model = (value as? CheckedTreeNode)?.userObject
    if (model is DtoTreeModel) {
      textRenderer.icon = JpbIcons.TransferToolWindow
      // If the wrapped PsiClass is no longer available, the row keeps the icon but shows no text.
      val dtoClass = model.dtoClass ?: return
      textRenderer.append(getDtoPresentationClassName(dtoClass))
      return
    }
    val attributeNodeModel = model as? AttributeNodeModel ?: return
    val entityAttribute = attributeNodeModel.entityAttribute
    val attrType = entityAttribute.type
    // The id check comes first, so an id is never drawn as a relation; other entity-typed
    // attributes are embedded, to-many or to-one, and everything else gets the basic icon.
    val icon = if (entityAttribute.isId) {
      JpbIcons.Persistence.ID
    } else {
      if (attrType is Entity) {
        if (entityAttribute.isEmbedded) {
          JpbIcons.Relations.Embedded
        } else {
          // A null cardinality counts as to-one.
          if (entityAttribute.cardinality?.isMany == true) JpbIcons.Relations.ToMany else JpbIcons.Relations.ToOne
        }
      } else {
        JpbIcons.Persistence.StandardBasic
      }
    }
    textRenderer.icon = icon
    var name = attributeNodeModel.name
    // An unnamed attribute shows a localized placeholder instead of its name.
    if (name == null) {
      name = JpaBuddyBundle.message("DtoAttributePanel.unsetName")
    }
    textRenderer.append(name)
    val collectionType = entityAttribute.collectionType
    // An entity type Order inside collection type List renders as "List<Order>"; any other case
    // shows the short class name taken from the fully qualified type name.
    val attrClassName = if (attrType is Entity && collectionType != null) {
      collectionType.className + "<" + attrType.className + ">"
    } else {
      Fqn.ofFullName(attrType.fqn).getName(false)
    }
    textRenderer.append(" $attrClassName", SimpleTextAttributes.GRAYED_ATTRIBUTES)
    if (attrType is Entity) {
      val dtoType = attributeNodeModel.subClassType
      // The sub-DTO type is appended in parentheses as its toString text, and only for
      // entity-typed attributes.
      if (dtoType != null) {
        textRenderer.append(" (", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        textRenderer.append(dtoType.toString(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
        textRenderer.append(")", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
    }
  }

}
