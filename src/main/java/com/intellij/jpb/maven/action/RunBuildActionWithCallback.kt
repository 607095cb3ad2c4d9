/*
 * Runs the Maven goals selected in the UI for the current Maven project and attaches a process
 * listener, so the start and end of that run reach the MavenTaskListener topic. The goals, the
 * project, the Maven project and the profiles all come from the action's data context.
 */
package com.intellij.jpb.maven.action

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.util.Disposer
import org.jetbrains.idea.maven.execution.MavenRunConfigurationType
import org.jetbrains.idea.maven.execution.MavenRunnerParameters
import org.jetbrains.idea.maven.project.actions.RunBuildAction
import org.jetbrains.idea.maven.utils.MavenDataKeys
import org.jetbrains.idea.maven.utils.actions.MavenActionUtil

class RunBuildActionWithCallback : RunBuildAction() {
    override fun actionPerformed(e: AnActionEvent) {
        checkOrPerform(e.dataContext, true)
    }

    /**
     * Returns whether the action can run; with perform false it only checks for goals, the IDE
     * project and the Maven project, and does not start anything.
     */
    private fun checkOrPerform(context: DataContext, perform: Boolean): Boolean {
        val goals = MavenDataKeys.MAVEN_GOALS.getData(context)

        if (goals.isNullOrEmpty()) return false

        val project = MavenActionUtil.getProject(context) ?: return false
        val mavenProject = MavenActionUtil.getMavenProject(context) ?: return false

        if (!perform) return true

        val projectsManager = MavenActionUtil.getProjectsManager(context) ?: return false

        val explicitProfiles = projectsManager.explicitProfiles
        // Builds the run from the Maven project's directory and POM file name, together with the
        // projects manager's explicitly enabled and disabled profiles.
        val params = MavenRunnerParameters(
            true,
            mavenProject.directory, mavenProject.file.name, goals, explicitProfiles.enabledProfiles, explicitProfiles.disabledProfiles
        )
        MavenRunConfigurationType.runConfiguration(project, params) { descriptor ->
            val processHandler = descriptor.processHandler
            // Creates a fresh disposable for each run so the listener lives only as long as that
            // process; when the handler is null, no events are published.
            val disposable = Disposer.newDisposable("MavenRunBuildActionWithCallback")
            processHandler?.addProcessListener(CallbackProcessListener(goals, disposable, project), disposable)
        }

        return true
    }
}
