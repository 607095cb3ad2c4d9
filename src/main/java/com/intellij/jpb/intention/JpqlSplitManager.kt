/*
 * Breaks generated JPQL before the first `where` and the first `order by` when the project option
 * to split query annotations is on and the query is too long for the Java right margin.
 * `ExtractJpqlQueryIntention` gets the one instance per project through `getInstance`.
 */
package com.intellij.jpb.intention

import com.intellij.application.options.CodeStyle
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class JpqlSplitManager(val project: Project) {

    fun splitJpqlValue(jpqlValue: String): String {
        if (!JpaBuddyIdeaProjectConfig.getInstance(project).isSplitQueryAnnotation()) return jpqlValue

        val codeStyleSettings = CodeStyle.getSettings(project)
        val javaLangSettings = codeStyleSettings.getCommonSettings(JavaLanguage.INSTANCE)
        var myRightMargin = javaLangSettings.RIGHT_MARGIN
        // A negative margin counts as unset, so 120 is used instead.
        if (myRightMargin < 0) {
            myRightMargin = ExtractJpqlQueryIntention.DEFAULT_JAVA_RIGHT_MARGIN
        }

        // With margin 120 the limit is 108, so a 130-character query is split. Only the first
        // lowercase, space-surrounded match of each keyword is replaced, and the space before the
        // new line is kept.
        if (jpqlValue.length > myRightMargin - ExtractJpqlQueryIntention.QUERY_VALUE_START_IDX) {
            return jpqlValue
                .replaceFirst(" where ", " \nwhere ")
                .replaceFirst(" order by ", " \norder by ")
        }
        return jpqlValue
    }

    companion object {
        fun getInstance(project: Project): JpqlSplitManager = project.service<JpqlSplitManager>()
    }
}
