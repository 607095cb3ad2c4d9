/*
 * Keeps the tool window's fixed, ordered set of states in one application-wide service and
 * persists the selected state's id in JpbApplicationStateComponent. currentState resolves that
 * stored id against the map and falls back to the first entry when the id is unknown. switchState
 * stores the resolved id and then brings a project in line with it. It first adds or removes the
 * extra project view pane, then later closes and reopens the selected editors' files.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.ide.projectView.ProjectView
import com.intellij.jpb.config.JpbApplicationStateComponent
import com.intellij.jpb.config.ViewModeStateComponent
import com.intellij.jpb.ui.structure.HProjectViewPane
import com.intellij.jpb.ui.toolwindow.structure.JpaProjectViewPane
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project

@Service(Service.Level.APP)
class JpaToolWindowStateManager {

	/**
	 * Insertion order matters: states.values.first() is the DefaultJpaState entry, which both
	 * fallbacks rely on.
	 */
	private val states: LinkedHashMap<String, JpaToolWindowState> = linkedMapOf(
		"com.intellij.jpa.jpb.model.ui.toolwindow.state.DefaultJpaState" to createDefaultState(),
		ProJpaState.ID to ProJpaState(),
		"CustomJpaState" to createCustomState()
	)

	private val projectState: JpbApplicationStateComponent = JpbApplicationStateComponent.getInstance()

	fun getStates(): LinkedHashMap<String, JpaToolWindowState> = states

	fun getProjectState(): JpbApplicationStateComponent = projectState

	val currentState: JpaToolWindowState
		get() {
			val stateId = projectState.jpaToolWindowState
			return states[stateId] ?: states.values.first()
		}

	protected open fun createDefaultState(): DefaultJpaState = DefaultJpaState()

	protected open fun createViewProjectPane(project: Project): HProjectViewPane = JpaProjectViewPane(project)

	protected open fun createCustomState(): CustomJpaState = CustomJpaState()

	fun switchState(project: Project, stateId: String) {
		// An unknown stateId resolves to the first entry, so the fallback state's own id is what
		// gets persisted, not the requested string.
		val newState = states[stateId] ?: states.values.first()
		projectState.jpaToolWindowState = newState.id
		refreshProjectViewPane(project)
		// Runs after the new id is persisted, so reopened editors see the new state; it is
		// deferred to the UI thread via invokeLater.
		invokeLater {
			// Close and reopen the files of the selected editors
			val fileEditorManager = FileEditorManager.getInstance(project)
			fileEditorManager.selectedEditors
				.mapNotNull { it.file }
				.forEach { editorFile ->
					fileEditorManager.closeFile(editorFile)
					fileEditorManager.openFile(editorFile, false)
				}
		}
	}

	fun refreshProjectViewPane(project: Project) {
		val stateId = projectState.jpaToolWindowState
		val viewModeState = ViewModeStateComponent.getInstance().state

		// The pane shows for ProJpaState, or for "CustomJpaState" only while structure mode is
		// Project. Every other combination removes it.
		val isVisible = stateId == ProJpaState.ID
				|| (stateId == "CustomJpaState" && viewModeState.structureMode == ViewModeStateComponent.StructureMode.Project)

		val projectView = ProjectView.getInstance(project)
		val existsJpaProjectViewPane = projectView.getProjectViewPaneById("jpabProjectView")
		if (isVisible) {
			// Both branches check for an existing pane first, so repeated calls neither add a
			// duplicate nor try to remove an absent pane.
			if (existsJpaProjectViewPane == null) {
				val projectPane = createViewProjectPane(project)
				projectView.addProjectPane(projectPane)
			}
		} else {
			if (existsJpaProjectViewPane != null) {
				projectView.removeProjectPane(existsJpaProjectViewPane)
			}
		}
	}

	companion object {
		@JvmStatic
		fun getInstance(): JpaToolWindowStateManager =
			ApplicationManager.getApplication().getService(JpaToolWindowStateManager::class.java)

		@JvmStatic
		fun isDefaultState(): Boolean {
			// True only when the resolved current state, including the fallback case, is a
			// DefaultJpaState.
			return getInstance().currentState is DefaultJpaState
		}
	}
}
