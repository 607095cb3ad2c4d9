/*
 * Project service holding one ProjectState for the platform to save and load. getState returns the
 * live object, so edits made to it are what gets written.
 */
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project

/**
 * The project's settings for generated code (see [ProjectState]), shared with the team in the
 * project's settings folder.
 */
@Service(Service.Level.PROJECT)
@State(name = "JpaPluginProjectConfig", storages = [Storage("jpb-settings.xml")])
class JpaPluginProjectConfig : PersistentStateComponent<ProjectState> {
    private var projectState = ProjectState()

    override fun getState(): ProjectState = projectState

    /**
     * Swaps the object rather than copying values into it, so a ProjectState read before loading
     * is no longer the stored one.
     */
    override fun loadState(state: ProjectState) {
        projectState = state
    }

    companion object {
        fun getInstance(project: Project): JpaPluginProjectConfig = project.getService(JpaPluginProjectConfig::class.java)
    }
}
