package com.intellij.jpa.jpb.model.util

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope

object HProjectUtils {

    /**
     * Whether a class of this name is among the libraries of the module, or of the project when no
     * module is given.
     */
    @JvmStatic
    fun isClassAvailableInLibraries(project: Project, module: Module?, fqn: String): Boolean {
        val scope = if (module != null) GlobalSearchScope.moduleWithLibrariesScope(module) else ProjectScope.getLibrariesScope(project)
        return JavaPsiFacade.getInstance(project).findClass(fqn, scope) != null
    }

    /** Whether a class of this name is among the project's libraries. */
    @JvmStatic
    fun isClassAvailableInLibraries(project: Project, fqn: String): Boolean = isClassAvailableInLibraries(project, null, fqn)

    /** Whether the IDE's MapStruct support plug-in is installed and enabled; it then gives the MapStruct references itself. */
    @JvmStatic
    fun isHaveMapstructPlugin(): Boolean =
        PluginId.findId("org.mapstruct.intellij")?.let { PluginManagerCore.isPluginInstalled(it) && !PluginManagerCore.isDisabled(it) } == true
}
