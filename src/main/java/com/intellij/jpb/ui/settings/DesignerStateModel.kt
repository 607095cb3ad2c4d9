package com.intellij.jpb.ui.settings

import com.intellij.jpb.config.ViewModeStateComponent

class DesignerStateModel(val name: String, val state: ViewModeStateComponent.DesignerState) : ViewModeStateComponent.DesignerState() {

  /**
   * Copies the flags, so later edits do not change the passed state.
   */
  init {
    setInspector(state.isInspector)
    setEditorToolbar(state.isEditorToolbar)
    setPalette(state.isPalette)
  }

  /**
   * Returns a new plain DesignerState without the name.
   */
  fun toDesignerState(): ViewModeStateComponent.DesignerState {
    val result = ViewModeStateComponent.DesignerState()
    result.setInspector(this.isInspector)
    result.setEditorToolbar(this.isEditorToolbar)
    result.setPalette(this.isPalette)
    return result
  }
}
