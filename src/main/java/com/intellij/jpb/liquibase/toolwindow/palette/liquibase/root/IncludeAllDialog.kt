/*
 * Reuses the include dialog to write an includeAll tag whose path attribute names a location, with
 * a "path" label and the include-all help id.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root

import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

class IncludeAllDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
) : IncludeDialog(project, dbChangeLog) {
    override fun getFileFieldCaption(): String {
        return LiquibaseResourceBundle.messageWithColon("path")
    }

    /**
     * Returning false skips the xml-only extension filter and is also passed to the file field
     * when it is built.
     */
    override fun isChooseFiles(): Boolean {
        return false
    }

    override fun getLiquibaseHelp(): String {
        return "include-all"
    }

    override fun getTagName(): String {
        return "includeAll"
    }

    override fun getFileAttrName(): String {
        return "path"
    }
}
