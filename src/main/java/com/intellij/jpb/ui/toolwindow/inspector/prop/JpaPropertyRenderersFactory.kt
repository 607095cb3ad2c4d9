/*
 * Project-level service that keeps one cell renderer provider and builds it on first request.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRendererProvider
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class JpaPropertyRenderersFactory(val project: Project) {

    private var instance: PTableCellRendererProvider? = null

    /**
     * Builds a new provider when none is cached or recreate is true, and keeps it for later calls.
     */
    fun getRenderersProvider(recreate: Boolean): PTableCellRendererProvider {
        if (instance == null || recreate) {
            instance = createInstance()
        }
        return instance!!
    }

    protected open fun createInstance(): PTableCellRendererProvider {
        return JpaPropertyRenderers(project)
    }
}
