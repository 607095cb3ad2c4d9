/*
 * Persists application-wide view preferences for the plugin's designers under its own component
 * name, in the same XML file as the other application settings. Unlike the self-serializing
 * components, the state lives in a separate ViewModeState bean that loadState replaces as a whole.
 * Each designer has its own nullable DesignerState of panel visibility flags, and each of these
 * starts as null.
 */
package com.intellij.jpb.config

import com.intellij.jpa.jpb.model.core.pg.PgKeepClassMembers
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.OptionTag
import com.intellij.util.xmlb.annotations.Tag

@Service(Service.Level.APP)
@State(name = "ViewModeState", storages = [Storage("jpb-application-settings.xml")])
class ViewModeStateComponent : PersistentStateComponent<ViewModeStateComponent.ViewModeState>, PgKeepClassMembers {

  private var myState = ViewModeState()

  override fun getState(): ViewModeState = myState

  override fun loadState(state: ViewModeState) {
    // Swaps the reference rather than copying fields, so code that still holds the previous state
    // object no longer sees later changes.
    myState = state
  }

  companion object {
    @JvmStatic
    fun getInstance(): ViewModeStateComponent =
      ApplicationManager.getApplication().getService(ViewModeStateComponent::class.java)
  }

  class ViewModeState : PgKeepClassMembers {
    @get:Attribute("structureMode")var structureMode: StructureMode? = null

    @get:OptionTag("entityDesigner")var entityDesigner: DesignerState? = null

    @get:OptionTag("liquibaseDesigner")var liquibaseDesigner: DesignerState? = null

    @get:OptionTag("repositoryDesigner")var repositoryDesigner: DesignerState? = null

    @get:OptionTag("sqlDesigner")var sqlDesigner: DesignerState? = null

    @get:OptionTag("beanDesigner")var beanDesigner: DesignerState? = null

    @get:OptionTag("propertyDesigner")var propertyDesigner: DesignerState? = null
  }

  enum class StructureMode {
    Separate, Unified, Project, None
  }

  @Tag("designerState")
  open class DesignerState : PgKeepClassMembers {
    /**
     * Every panel defaults to visible, and each flag is written as a nested tag named after the
     * property.
     */
    @get:Tag("isInspector")var isInspector = true
    @get:Tag("isPalette")var isPalette = true
    @get:Tag("isEditorToolbar")var isEditorToolbar = true
  }
}
