/*
 * Chooses a tree node's icon from its attribute kind: basic, then collection (to-many), otherwise
 * to-one.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityFromPojoCheckboxTreeCellRenderer
import com.intellij.ui.CheckedTreeNode
import javax.swing.Icon

open class AddAttributeFromPojoCheckboxTreeCellRenderer(
    opaque: Boolean = true,
    usePartialStatusForParentNodes: Boolean = true
) : EntityFromPojoCheckboxTreeCellRenderer(opaque, usePartialStatusForParentNodes) {

    override fun getIcon(treeNode: CheckedTreeNode, isBasicType: Boolean, isCollectionType: Boolean): Icon {
        return when {
            // The basic check comes first, so a node flagged both basic and collection gets the
            // basic icon.
            isBasicType -> JpbIcons.Persistence.StandardBasic!!
            isCollectionType -> JpbIcons.Relations.ToMany!!
            else -> JpbIcons.Relations.ToOne!!
        }
    }
}
