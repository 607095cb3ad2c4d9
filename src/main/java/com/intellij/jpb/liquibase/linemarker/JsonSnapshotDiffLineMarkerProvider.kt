/*
 * Adds a gutter marker to JSON snapshot files in projects with Flyway or Liquibase support, when
 * the top-level "snapshot" object has an "objects" entry whose name contains "liquibase". The
 * marker sits on the leftmost leaf under the first child of the "snapshot" property and opens a
 * copy of a registered action group. Each plain action in the copy first sets the project's diff
 * config to compare the model with this file's snapshot, then runs the wrapped action.
 */
package com.intellij.jpb.liquibase.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.linemarker.JpaLineMarkerProvider
import com.intellij.jpb.linemarker.ActionsLineMarkerInfo
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.liquibase.common.DiffHelper
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.config.ChangelogDiffType
import com.intellij.liquibase.common.config.DiffGenerationConfig
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.AnActionWrapper
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.IconUtil
import javax.swing.Icon

class JsonSnapshotDiffLineMarkerProvider : JpaLineMarkerProvider() {
    companion object {
        /**
         * Action ID used to look up the registered group of marker actions in ActionManager;
         * getInfo returns no marker when that group has no children.
         */
        const val JSON_SNAPSHOT_ACTION_GROUP =
            "com.intellij.jpb.liquibase.linemarker.JsonSnapshotDiffLineMarkerProvider"

        /**
         * Diff icon scaled to 12 by 12 pixels, built once and shared by every marker.
         */
        val icon: Icon = IconUtil.toSize(AllIcons.Actions.Diff, 12, 12)
    }

    override fun doCollectSlowLineMarkers(
        elements: List<PsiElement>,
        result: MutableCollection<in LineMarkerInfo<*>>,
        project: Project
    ) {
        val flywaySupported = DiffHelper.isFlywaySupported(project)
        val liquibaseSupported = LiquibaseHelper.getInstance(project).isLiquibaseSupported(project)

        // One supported tool is enough; with neither, no element is inspected.
        if (!flywaySupported && !liquibaseSupported) {
            return
        }

        // The sequence is lazy, so only the first matching element reaches getInfo and at most one
        // marker is added per call; a null from getInfo adds nothing.
        elements.asSequence()
            .filter { isSnapshotElement(it) }
            .map { getLeaf(it) }
            .map { getInfo(project, it) }
            .firstOrNull()?.let { result.add(it) }
    }

    // Matches the first child of the top-level "snapshot" property when snapshot.objects has a liquibase entry
    private fun isSnapshotElement(psiElement: PsiElement): Boolean {
        val file = psiElement.containingFile as? JsonFile ?: return false
        val topLevelValue = file.topLevelValue as? JsonObject ?: return false
        val lineMarkerPlace: PsiElement = topLevelValue.findProperty("snapshot")?.firstChild ?: return false
        val propertyLiquibase =
            (topLevelValue.findProperty("snapshot")?.value as? JsonObject)
                ?.findProperty("objects")?.value as? JsonObject
                ?: return false
        return (psiElement == lineMarkerPlace
                && propertyLiquibase.propertyList.any { it.name.contains("liquibase") })
    }

    private fun getLeaf(element: PsiElement): PsiElement {
        // Follows firstChild down to an element with no children, so the marker lands on the
        // leftmost leaf.
        return if (element.children.isNotEmpty()) getLeaf(element.firstChild)
        else element
    }

    private fun getActionGroup(project: Project): DefaultActionGroup {
        return ActionManager.getInstance().getAction(JSON_SNAPSHOT_ACTION_GROUP) as DefaultActionGroup
    }

    private fun getAction(actionId: String): AnAction {
        return ActionManager.getInstance().getAction(actionId)
    }

    private fun getInfo(
        project: Project,
        element: PsiElement
    ): LineMarkerInfo<*>? {
        val projectConfig = DiffGenerationConfig.getInstance(project)
        val text: String = LiquibaseResourceBundle.message("generate.diff.changes")
        val actionGroup = getActionGroup(project)
        // Overwrites the project-wide diff config when an action of this marker is invoked.
        // Set target snapshot from the current file
        val path = element.containingFile?.virtualFile?.path
        val markerGroup = DefaultActionGroup()
        // Separators and nested groups are copied unwrapped, so actions inside nested groups run
        // without this config being set.
        for (child in actionGroup.getChildren(null)) {
            if (child is Separator || child is ActionGroup) {
                markerGroup.add(child)
                continue
            }
            markerGroup.add(object : AnActionWrapper(child) {
                override fun actionPerformed(e: AnActionEvent) {
                    projectConfig.targetDiffType = ChangelogDiffType.SNAPSHOT
                    projectConfig.sourceDiffType = ChangelogDiffType.MODEL
                    // A missing or blank path keeps the targetSnapshotValue already in the config,
                    // while both diff types are still overwritten.
                    if (!path.isNullOrBlank()) {
                        projectConfig.targetSnapshotValue = path
                    }
                    super.actionPerformed(e)
                }
            })
        }

        // An empty registered group gives no marker, and the caller then adds nothing.
        return if (actionGroup.childrenCount >= 1) {
            ActionsLineMarkerInfo(element, icon, { text }, markerGroup)
        } else null
    }
}
