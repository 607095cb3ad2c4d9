/*
 * Persists per-project IoC injection settings as XML in the project's settings file, still reading
 * a deprecated older location. The component serializes itself: getState returns this instance,
 * and loadState copies the loaded bean's properties onto it.
 */
package com.intellij.jpb.config

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil

@Service(Service.Level.PROJECT)
@State(name = "IocStateComponent", storages = [Storage("jpb-settings.xml"),
    Storage("../.jpb/jpb-settings.xml", deprecated = true)])
class JpaIocStateComponent : IocStateComponent(), PersistentStateComponent<JpaIocStateComponent> {
    override var injectStrategy = "via constructor"
    override var useSmartBeanInjection = true

    @Deprecated("Use smartCompletionAvailability instead")
    var enableCompletion = true
    /**
     * Computed once at construction, while enableCompletion is still true, so the default is
     * ENABLE_CREATION; copying enableCompletion in loadState does not recompute it.
     */
    override var smartCompletionAvailability = if (enableCompletion) {
        SmartCompletionAvailability.ENABLE_CREATION
    } else {
        SmartCompletionAvailability.DISABLE
    }
    override var beanInjectionMinSymbols = 3

    companion object {
        fun getInstance(project: Project): JpaIocStateComponent = project.getService(JpaIocStateComponent::class.java)
    }

    override fun getState(): JpaIocStateComponent {
        return this
    }

    override fun loadState(state: JpaIocStateComponent) {
        XmlSerializerUtil.copyBean(state, this)
    }
}
