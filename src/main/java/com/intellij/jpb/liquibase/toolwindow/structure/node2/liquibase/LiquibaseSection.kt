/*
 * Adds a Liquibase section whose children are one adapter node per changelog that the project's
 * search helper collects, each wrapped in a new LiquibaseFileTreeElement.
 */
package com.intellij.jpb.liquibase.toolwindow.structure.node2.liquibase

import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.liquibase.common.LiquibaseSearchHelper
import com.intellij.liquibase.structure.LiquibaseFileTreeElement
import com.intellij.openapi.project.Project

open class LiquibaseSection(project: Project) : HStringSection(project, "Liquibase", JpbIcons.Tree.Liquibase), OrderSection {
    /**
     * The children are rebuilt from a fresh search each time this method runs, and an empty search
     * leaves the section with no children.
     */
    override fun getChildrenImpl() = LiquibaseSearchHelper.getInstance(project).collectDbChangeLogs().map {
        LiquibaseTreeAdapter(LiquibaseFileTreeElement(it, listOf(), true, true))
    }


    /**
     * This is a fixed rank for ordering the section among its siblings.
     */
    override fun getOrder(): Int
        = 20

}
