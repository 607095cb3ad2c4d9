/*
 * Listens on an application-level message bus topic for state and structure-mode changes on behalf
 * of one project. The subscription is tied to this service's disposal through connect(this).
 * Because the topic lives on the application bus, every project's switcher receives each published
 * event. A state switch therefore refreshes the pane and editors in all open projects.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.jpb.config.ViewModeStateComponent
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

@Service(Service.Level.PROJECT)
class ProjectDesignerSwitcher(val project: Project) : Disposable {

	interface ProjectDesignerListener {
		fun switchState(stateId: String)

		fun switchStructureMode(prevMode: ViewModeStateComponent.StructureMode?, currMode: ViewModeStateComponent.StructureMode?)
	}


	init {
		val busConnection = ApplicationManager.getApplication().messageBus.connect(this)
		busConnection.subscribe(TOPIC, object : ProjectDesignerListener {
			override fun switchState(stateId: String) {
				JpaToolWindowStateManager.getInstance().switchState(project, stateId)
			}

			override fun switchStructureMode(prevMode: ViewModeStateComponent.StructureMode?, currMode: ViewModeStateComponent.StructureMode?) {
				// Only a transition into Separate opens the structure tool window. For example,
				// Project→Separate or null→Separate shows it, while Separate→Separate does
				// nothing.
				if (currMode == ViewModeStateComponent.StructureMode.Separate && prevMode != ViewModeStateComponent.StructureMode.Separate) {
					// Deferred with invokeLater so the tool window is shown on the UI thread, not
					// on the publisher's thread.
					ApplicationManager.getApplication().invokeLater {
						JpaToolWindowManager.getInstance(project).showStructureToolWindow()
					}
				}
			}
		})
	}

	override fun dispose() {
	}


	companion object {
		val TOPIC: Topic<ProjectDesignerListener> = Topic.create("ProjectDesignerSwitcher", ProjectDesignerListener::class.java)
	}
}
