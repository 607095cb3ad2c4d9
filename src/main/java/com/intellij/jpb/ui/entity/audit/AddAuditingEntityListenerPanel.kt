/*
 * Shows a hint in a dialog when an entity lacks Spring Data's AuditingEntityListener and offers
 * links to add the listener or hide the hint. Construction first reads a persisted project-level
 * flag. If the flag is unset, it compares the entity's declared listeners with the library class
 * resolved across all scopes. The inner hyperlink listener handles only activated links: it either
 * writes the listener into the entity or persists the hide flag, then hides the panel and asks the
 * owning dialog to update its size.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.ide.util.PropertiesComponent
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.component.InfoWithIconPanel
import com.intellij.jpa.jpb.model.ui.component.TextInfoPane
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.command.WriteCommandAction

import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

internal class AddAuditingEntityListenerPanel(entityPsi: EntityPsi, val dialog: HDialogWrapper) : InfoWithIconPanel(
  TextInfoPane(JpaModelBundle.message("auditing.entity.listener.not.found"))
) {

  private val project = entityPsi.psiClass.project
  private val projectProperties = PropertiesComponent.getInstance(project)
  /**
   * The hide link sets this project-scoped key to true, so every later panel built for this
   * project starts invisible.
   */
  private val hideMessageKey = "AddAuditingEntityListenerPanel.hideMessage"

  init {
    if (projectProperties.getBoolean(hideMessageKey)) {
      isVisible = false
    } else {
      val auditingEntityListenerFqn =
        "org.springframework.data.jpa.domain.support.AuditingEntityListener"

      val auditingEntityListenerClass = JpaUtils.getLibraryClassInAllScope(
        project,
        auditingEntityListenerFqn
      )
      // hide the hint if the entity already declares the auditing listener
      val destination = entityPsi.entityListeners.map { it.listenerClassPointer.element }
      if (destination.contains(auditingEntityListenerClass)) {
        isVisible = false
      }
      // The link listener is attached even if the panel was just hidden, because only the
      // persisted flag skips this branch.
      textPanel.addHyperlinkListener(ActionClickListener(entityPsi, auditingEntityListenerFqn))
    }
  }

  private inner class ActionClickListener(
    entityPsi: EntityPsi,
    val auditingEntityListenerFqn: String
  ) : HyperlinkListener {

    val entityClass = entityPsi.psiClass

    override fun hyperlinkUpdate(e: HyperlinkEvent) {
      // Hover enter and exit events are ignored, so both actions run only on a click.
      if (e.eventType != HyperlinkEvent.EventType.ACTIVATED) {
        return
      }
      val linkDescription = e.description

      if (linkDescription == "#ADD_IT") {
        // The PSI change runs inside a write command so that it holds the write lock and can be
        // undone.
        WriteCommandAction.runWriteCommandAction(project) {
          EntityWriter.getInstance(entityClass).addEntityListener(
            entityClass,
            auditingEntityListenerFqn
          )
        }
        // Hiding the panel changes the dialog's layout, so the dialog is told to update its size.
        isVisible = false
        dialog.updateSizeDialog()
      } else if (linkDescription == "#HIDE_IT") {
        projectProperties.setValue(hideMessageKey, true)
        isVisible = false
        dialog.updateSizeDialog()
      }
    }
  }
}
