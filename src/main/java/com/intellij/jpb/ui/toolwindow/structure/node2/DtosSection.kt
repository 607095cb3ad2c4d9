/*
 * Builds the DTO section under an entity. It gathers DTOs and projections from EntityDtoService
 * and entity views from EntityViewSearcher, both looked up by entityFqn, and shows each class as a
 * DtoClassTreeNode.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityViewSearcher
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.openapi.project.Project

class DtosSection(
    project: Project,
    val entityFqn: String,
) : HStringSection(
    project,
    JpaBuddyBundle.message("tree.dto.and.projection"),
    JpbIcons.TransferToolWindow,
) {

    private val dtoService = EntityDtoService.getInstance(project)

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {

        val entityViews = EntityViewSearcher.getInstance(project).getEntityViewsForEntity(entityFqn)

        val dtos = dtoService
            .getDtosAndProjectionsForEntity(entityFqn)

        // DTOs come first, so distinct keeps that occurrence when both lookups return the same
        // class.
        return (dtos + entityViews)
            .distinct()
            .map { DtoClassTreeNode(myProject, it) }
            .toList()
    }

    /**
     * Sort weight among sibling sections, set apart from the converter sections' 20.
     */
    override fun getWeight(): Int = 40

}
