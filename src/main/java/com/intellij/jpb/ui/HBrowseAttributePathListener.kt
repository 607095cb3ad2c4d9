/*
 * Opens a fresh HBrowseAttributeDialog for the given completion field on every action event,
 * ignoring the event itself.
 */
package com.intellij.jpb.ui

import com.intellij.openapi.project.Project
import java.awt.event.ActionEvent
import java.awt.event.ActionListener

class HBrowseAttributePathListener(
  val project: Project,
  val completionField: HEntityAttributeAutoCompletionField,
  val showAttributesRelatedEntities: Boolean
) : ActionListener {
  override fun actionPerformed(e: ActionEvent?) {
    HBrowseAttributeDialog(project, completionField, showAttributesRelatedEntities).show()
  }
}
