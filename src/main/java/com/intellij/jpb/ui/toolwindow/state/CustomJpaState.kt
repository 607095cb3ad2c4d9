/*
 * Makes tool-window availability follow the user's saved view-mode settings, which are read again
 * from ViewModeStateComponent on every call. The palette and inspector checks classify the file as
 * an entity, a Liquibase changelog, a repository or SQL. They veto a feature only when that
 * category's designer settings exist and explicitly disable it. Structure checks compare the
 * stored mode with Unified or Separate. Editor toolbars follow each designer's isEditorToolbar
 * flag.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.jpa.jpb.model.core.util.SkipObfuscation
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.FileTypeUtil
import com.intellij.jpb.config.ViewModeStateComponent
import com.intellij.psi.PsiFile

@SkipObfuscation
open class CustomJpaState : DefaultJpaState() {

    companion object {
        const val ID = "CustomJpaState"
    }

    override val id get() = ID

    override fun isPaletteAvailable(file: PsiFile): Boolean {
        val state = ViewModeStateComponent.getInstance().state

        val isEntityClass = EntityUtil.getEntityClass(file) != null
        // Comparing the nullable flag with false means a missing designer entry never blocks the
        // palette, and only an explicit false does. A file that matches several categories is
        // blocked if any matching category disables it.
        if (isEntityClass && state.entityDesigner?.isPalette == false) {
            return false
        }

        val isLiquibaseChangeLog = FileTypeUtil.isLiquibaseChangeLog(file)
        if (isLiquibaseChangeLog && state.liquibaseDesigner?.isPalette == false) {
            return false
        }

        val isRepository = RepositorySearch.getRepositoryClass(file) != null
        if (isRepository && state.repositoryDesigner?.isPalette == false) {
            return false
        }

        val isSql = FileTypeUtil.isSqlFile(file)
        if (isSql && state.sqlDesigner?.isPalette == false) {
            return false
        }

        return true
    }

    /**
     * Unlike the palette check, this one never tests for SQL files, so SQL designer settings can't
     * hide the inspector.
     */
    override fun isInspectorAvailable(file: PsiFile): Boolean {
        val state = ViewModeStateComponent.getInstance().state

        val isEntityClass = EntityUtil.getEntityClass(file) != null
        if (isEntityClass && state.entityDesigner?.isInspector == false) {
            return false
        }

        val isLiquibaseChangeLog = FileTypeUtil.isLiquibaseChangeLog(file)
        if (isLiquibaseChangeLog && state.liquibaseDesigner?.isInspector == false) {
            return false
        }

        val isRepository = RepositorySearch.getRepositoryClass(file) != null
        if (isRepository && state.repositoryDesigner?.isInspector == false) {
            return false
        }

        return true
    }

    override fun isStructureUnifiedToolWindow(): Boolean {
        val structureState = ViewModeStateComponent.getInstance().state.structureMode
        return structureState == ViewModeStateComponent.StructureMode.Unified
    }

    override fun isStructureSeparateToolWindow(): Boolean {
        val structureState = ViewModeStateComponent.getInstance().state.structureMode
        return structureState == ViewModeStateComponent.StructureMode.Separate
    }

    override fun isLiquibaseEditorToolBarAvailable(): Boolean {
        // The default here is the opposite of the palette's: without a stored designer entry, the
        // toolbar is hidden.
        val state = ViewModeStateComponent.getInstance().state.liquibaseDesigner ?: return false
        return state.isEditorToolbar
    }

    override fun isEntityEditorToolBarAvailable(): Boolean {
        val state = ViewModeStateComponent.getInstance().state.entityDesigner ?: return false
        return state.isEditorToolbar
    }

    override fun isRepositoryEditorToolBarAvailable(): Boolean {
        val state = ViewModeStateComponent.getInstance().state.repositoryDesigner ?: return false
        return state.isEditorToolbar
    }

    override fun isSqlEditorToolBarAvailable(): Boolean {
        val state = ViewModeStateComponent.getInstance().state.sqlDesigner ?: return false
        return state.isEditorToolbar
    }
}
