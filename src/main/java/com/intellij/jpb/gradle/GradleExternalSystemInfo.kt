/*
 * Reports the version of a Gradle-linked module by looking up its root project path in the Gradle
 * external project data cache, and reports no plugins.
 */
package com.intellij.jpb.gradle

import com.intellij.jpa.jpb.model.core.es.ExternalSystemInfo
import com.intellij.jpa.jpb.model.core.es.PluginInfo
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.module.Module
import org.jetbrains.plugins.gradle.service.project.data.ExternalProjectDataCache

class GradleExternalSystemInfo : ExternalSystemInfo {

    override fun getVersion(module: Module): String? {
        val rootProjectPath = module.let {
            ExternalSystemModulePropertyManager.getInstance(it).rootProjectPath
        } ?: return null

        val gradleProjectPath = rootProjectPath
        val externalProjectDataCache = ExternalProjectDataCache.getInstance(module.project)

        // Null when the module has no root project path or the cache holds no root external
        // project for it; the version is the root project's, so all modules under one root report
        // the same value.
        return externalProjectDataCache.getRootExternalProject(gradleProjectPath)?.version
    }

    override fun getPlugins(module: Module): List<PluginInfo> {
        return emptyList()
    }
}
