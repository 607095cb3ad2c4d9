/*
 * Attribute tree for DTO creation, drawn by DtoCheckboxTreeCellRenderer from the given root.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.ui.CheckedTreeNode

class DtoAttributesTree(root: CheckedTreeNode) : AttributesTree(DtoCheckboxTreeCellRenderer(), root)
