/*
 * Holds application-wide plugin settings, persisted to an application settings XML file with a
 * deprecated fallback location. Like the project IoC component, it serializes itself, and
 * loadState copies the saved bean properties onto the live singleton.
 */
package com.intellij.jpb.config

import com.intellij.jpa.jpb.model.core.pg.PgKeepClassMembers
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.util.xmlb.XmlSerializerUtil

@Service(Service.Level.APP)
@State(name = "JpaPluginApplicationSettings", storages = [Storage("jpb-application-settings.xml"),
    Storage("../.jpb/jpb-application-settings.xml", deprecated = true)])
class JpbApplicationStateComponent : PersistentStateComponent<JpbApplicationStateComponent>, PgKeepClassMembers {
    companion object {
        fun getInstance(): JpbApplicationStateComponent {
            return service()
        }
    }

    /**
     * Defaults to a fully qualified class name held as plain text.
     */
    var jpaToolWindowState: String? = "com.intellij.jpa.jpb.model.ui.toolwindow.state.DefaultJpaState"
        set(value) {
            field = value
        }
        get() {
            return field
        }

    /**
     * Both flags default to false, so the corresponding notices are not hidden unless the flags
     * are set.
     */
    var hideDtoBecomingPaidWarning = false
    var hideJpqlCommunityInfo = false

    override fun getState(): JpbApplicationStateComponent {
        return this
    }

    override fun loadState(state: JpbApplicationStateComponent) {
        XmlSerializerUtil.copyBean(state, this)
    }
}
