/*
 * Requests the switcher service when a project opens, so its bus subscription exists without
 * waiting for other code to ask for it.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class ProjectDesignerSwitcherStartupActivity : ProjectActivity {

	override suspend fun execute(project: Project) {
		project.getService(ProjectDesignerSwitcher::class.java)
	}
}
