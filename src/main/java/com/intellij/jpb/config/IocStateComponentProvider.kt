/*
 * Resolves a project's IoC settings through a project service; both the companion helper and the
 * instance method end at the JPA-backed persisted settings component.
 */
package com.intellij.jpb.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class IocStateComponentProvider {
    fun getIocState(project: Project): IocStateComponent {
        return JpaIocStateComponent.getInstance(project)
    }

    companion object {
        fun getIocState(project: Project): IocStateComponent {
            return project.getService(IocStateComponentProvider::class.java).getIocState(project)
        }
    }
}
