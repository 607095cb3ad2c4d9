/*
 * Pairs a name with an editable copy of a designer state's inspector, editor toolbar and palette
 * flags, which the constructor copies from state.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpb.config.ViewModeStateComponent

class DesignerStateModel(val name: String, val state: ViewModeStateComponent.DesignerState) : ViewModeStateComponent.DesignerState() {

  init {
    isInspector = state.isInspector
    isEditorToolbar = state.isEditorToolbar
    isPalette = state.isPalette
  }

  fun toDesignerState(): ViewModeStateComponent.DesignerState {
    // A new instance is returned, so later edits to this model don't change it.
    val result = ViewModeStateComponent.DesignerState()
    result.isInspector = this.isInspector
    result.isEditorToolbar = this.isEditorToolbar
    result.isPalette = this.isPalette
    return result
  }
}
