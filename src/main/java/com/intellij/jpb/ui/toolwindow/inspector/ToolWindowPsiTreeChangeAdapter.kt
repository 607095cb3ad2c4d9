/*
 * Turns PSI tree edits in a project into debounced callbacks: child add, remove, replace and
 * children-changed events that have a containing file queue an update, and the merging queue later
 * calls updateCallback with that file. The listener and the queue both live until parentDisposable
 * is disposed.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiTreeChangeAdapter
import com.intellij.psi.PsiTreeChangeEvent
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update

class ToolWindowPsiTreeChangeAdapter(
  project: Project,
  parentDisposable: Disposable,
  queueName: String,
  mergingTimeSpan: Int,
  val identity: Any,
  val updateCallback: (PsiFile) -> Unit
) : PsiTreeChangeAdapter() {
  /**
   * Every update is created with the same identity, so updates queued within mergingTimeSpan are
   * merged instead of each firing; the final flag runs them on the event dispatch thread.
   */
  private val myQueue = MergingUpdateQueue(queueName, mergingTimeSpan, true, null, parentDisposable, null, true)

  init {
    PsiManager.getInstance(project).addPsiTreeChangeListener(this, parentDisposable)
  }

  override fun childAdded(event: PsiTreeChangeEvent) {
    onChange(event.file)
  }

  override fun childRemoved(event: PsiTreeChangeEvent) {
    onChange(event.file)
  }

  override fun childReplaced(event: PsiTreeChangeEvent) {
    onChange(event.file)
  }

  override fun childrenChanged(event: PsiTreeChangeEvent) {
    onChange(event.file)
  }

  /**
   * Property changes do not trigger an update.
   */
  override fun propertyChanged(event: PsiTreeChangeEvent) {}

  private fun onChange(changeFile: PsiFile?) {
    // Events not inside a file are dropped.
    if (changeFile != null) {
      myQueue.queue(MyUpdate(changeFile))
    }
  }

  private inner class MyUpdate(val changeFile: PsiFile) : Update(identity) {
    override fun run() {
      updateCallback.invoke(changeFile)
    }
  }

}
