/*
 * Gray, copyable, auto-wrapping label about 250 scaled pixels wide that shows hint text; setText
 * shows nullText, empty by default, when given null.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.scale.JBUIScale

class HintPanel(private val nullText: String = "") : StudioMigPanel() {

    private val hint = JBLabel().apply {
        foreground = JBColor.GRAY
        isCopyable = true
        setAllowAutoWrapping(true)
    }

    init {
        add(hint)

        // JBUIScale keeps the width in step with the IDE's scale setting.
        withPreferredWidth(JBUIScale.scale(250))
    }

    fun setText(@NlsContexts.Label text: String?) {
        hint.text = text ?: nullText
    }

}
