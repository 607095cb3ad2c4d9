/*
 * Shows a checkbox tree under the given root, drawing nodes with
 * EntityAttributeCheckboxTreeCellRender and checking them by the given policy.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckboxTreeBase
import com.intellij.ui.CheckedTreeNode

/**
 * The renderer is cast to CheckboxTree.CheckboxTreeCellRenderer, so construction throws
 * ClassCastException if it is not one.
 */
class EntityGraphAttributesTree(root: CheckedTreeNode, checkPolicy: CheckboxTreeBase.CheckPolicy) :
    CheckboxTree(
        EntityAttributeCheckboxTreeCellRender() as CheckboxTree.CheckboxTreeCellRenderer,
        root,
        checkPolicy
    )
