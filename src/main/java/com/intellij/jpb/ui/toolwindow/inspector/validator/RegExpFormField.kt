/*
 * Wraps a one-line regex editor in a panel bound to a form value model. The editor starts from the
 * model's value, or empty text when that value is not a String. After every document change, it
 * writes its full text back to the model. The field spans and fills the panel's width.
 */
package com.intellij.jpb.ui.toolwindow.inspector.validator

import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpb.ui.SRegexpField
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import java.awt.Dimension
import net.miginfocom.layout.CC

class RegExpFormField(
    project: Project,
    valueModel: FormValueModel
) : StudioMigPanel() {

    val field = SRegexpField(EditorFactory.getInstance().createDocument((valueModel.value as? String).orEmpty()), project).apply {
        addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                valueModel.value = this@apply.text
            }
        })
        setOneLineMode(true)
        minimumSize = Dimension(0, 25)
        alignmentY = 1.0f
    }

    init {
        add(field, CC().spanX().grow().push())
        border = null
    }

    /**
     * Swing does not pass the enabled state on to children, so it is forwarded to the editor by
     * hand.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        field.isEnabled = enabled
    }
}
