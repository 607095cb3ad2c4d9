/*
 * Project-level service that supplies the toolbar decorator wrapped around the attributes checkbox
 * tree; getInstance fetches the implementation registered for the project.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.openapi.project.Project
import com.intellij.ui.CheckboxTree
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.ToolbarDecorator

abstract class AttributesTreeDecoratorFactory {
  abstract fun getDecorator(attributesTree: CheckboxTree, rootNode: CheckedTreeNode): ToolbarDecorator

  companion object {
    fun getInstance(project: Project): AttributesTreeDecoratorFactory {
      return project.getService(AttributesTreeDecoratorFactory::class.java)
    }
  }
}
