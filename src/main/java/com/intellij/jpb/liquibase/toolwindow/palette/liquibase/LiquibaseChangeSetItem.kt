package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.icons.AllIcons
import org.jetbrains.annotations.Nls
import javax.swing.Icon

/**
 * A palette item whose dialog writes a change into a changeSet of the changelog.
 */
abstract class LiquibaseChangeSetItem(@Nls category: String, icon: Icon = AllIcons.Nodes.Tag) :
    LiquibaseItem<LiquibaseChangeSetDialog>(category, icon)
