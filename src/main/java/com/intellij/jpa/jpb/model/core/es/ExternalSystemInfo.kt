package com.intellij.jpa.jpb.model.core.es

import com.intellij.openapi.module.Module

/**
 * What a build system (Maven, Gradle) knows of a module: the project's version and its build
 * plug-ins.
 */
interface ExternalSystemInfo {

    /** The version the build gives the module's project, or null when the build does not know the module. */
    fun getVersion(module: Module): String?

    /** The build plug-ins of the module's project; empty when the build does not know the module. */
    fun getPlugins(module: Module): List<PluginInfo>
}
