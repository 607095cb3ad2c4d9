/*
 * Adapts a field action so that subclasses compute a result in doActionPerformed and
 * actionPerformed hands any non-null result to the stopEdit callback.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type

import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.NlsActions
import javax.swing.Icon

abstract class FieldStopEditingAction<T>(id: String, @NlsActions.ActionText description: String, icon: Icon, val stopEdit: (T) -> Unit) : SFieldWithActions.FieldAction(id, description, icon) {

    /**
     * A null result returns early, so stopEdit is called only with real values.
     */
    override fun actionPerformed(e: AnActionEvent) { stopEdit(doActionPerformed(e) ?: return) }

    abstract fun doActionPerformed(e: AnActionEvent): T?
}
