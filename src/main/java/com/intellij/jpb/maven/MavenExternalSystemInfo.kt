/*
 * Answers version and plugin queries for a module by finding the Maven project that the IDE's
 * Maven projects manager maps to it. When no Maven project matches, the version is null and the
 * plugin list is empty.
 */
package com.intellij.jpb.maven

import com.intellij.jpa.jpb.model.core.es.ExternalSystemInfo
import com.intellij.jpa.jpb.model.core.es.PluginInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import org.jetbrains.idea.maven.model.MavenPlugin
import org.jetbrains.idea.maven.project.MavenProjectsManager

class MavenExternalSystemInfo : ExternalSystemInfo {

    override fun getVersion(module: Module): String? {
        val mavenProjectsManager = MavenProjectsManager.getInstance(module.project)
        val mavenProject = mavenProjectsManager.findProject(module)
        return mavenProject?.mavenId?.version
    }

    override fun getPlugins(module: Module): List<PluginInfo> {
        val mavenProjectsManager = MavenProjectsManager.getInstance(module.project)
        mavenProjectsManager.projects
        val mavenProject = mavenProjectsManager.findProject(module)
        val plugins = mavenProject?.plugins
        // mapNotNull drops each plugin whose conversion failed, so one unreadable plugin does not
        // empty the whole list.
        return plugins?.mapNotNull { plugin ->
            plugin.toPluginInfo()
        } ?: listOf()
    }

    private fun MavenPlugin.toPluginInfo(): PluginInfo? {
        // Any exception thrown while building PluginInfo is logged as a warning and turned into
        // null instead of propagating.
        return runCatching { PluginInfo(artifactId, version, groupId) }.onFailure {
            Logger.getInstance(MavenPlugin::class.java).warn("Unable to get plugin info of plugin $displayString")
        }.getOrNull()
    }
}
