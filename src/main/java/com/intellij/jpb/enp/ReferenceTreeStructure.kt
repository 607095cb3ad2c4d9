/*
 * Builds a tree for one entity whose root is the entity class and whose second level holds the two
 * section nodes. Every deeper level is taken from the tree nodes' own children, and the structure
 * keeps no state beyond the project and the class.
 */
package com.intellij.jpb.enp

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.ide.util.treeView.AbstractTreeStructure
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceToSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferencedBySection
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

/** The "Refers to" and "Referenced by" sections of an entity; the root is the entity class itself. */
class ReferenceTreeStructure(private val project: Project, private val entityClass: PsiClass) : AbstractTreeStructure() {

  override fun getRootElement(): Any = entityClass

  /**
   * The `when` first compares the element with entityClass by equality, so the root is matched
   * before the tree-node case. An element that is neither the root nor an AbstractTreeNode gets no
   * children.
   */
  override fun getChildElements(element: Any): Array<Any> = when (element) {
    entityClass -> arrayOf(ReferenceToSection(project, EntityPsi.getInstance(entityClass)), ReferencedBySection(project, entityClass))
    is AbstractTreeNode<*> -> element.children.toTypedArray()
    else -> emptyArray()
  }
}
