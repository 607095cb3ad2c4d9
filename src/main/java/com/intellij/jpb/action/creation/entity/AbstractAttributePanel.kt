/*
 * Provides a base for vertical panels that edit an attribute node model through a property form
 * supplied by each subclass. It also offers an error label that is shown or hidden depending on
 * whether a message is present.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.VerticalLayoutPanel
import com.intellij.jpa.jpb.model.ui.component.ErrorLabel
import com.intellij.jpa.jpb.model.ui.propertyform.SimplePropertyForm
import com.intellij.jpb.action.creation.projection.AbstractAttributeNodeModel

import javax.swing.JComponent

import org.jetbrains.annotations.Nls

abstract class AbstractAttributePanel<NodeModel : AbstractAttributeNodeModel> : VerticalLayoutPanel() {
    protected val errorLabel = ErrorLabel(JpaModelBundle.message("error"))

    abstract fun getPropertyForm(): SimplePropertyForm<NodeModel>

    /**
     * A null or blank message only hides the label and leaves its previous text in place; any
     * other message both shows the label and replaces its text.
     */
    fun setErrorLabel(@Nls errorMsg: String?) {
        if (errorMsg.isNullOrBlank()) {
            errorLabel.isVisible = false
        } else {
            errorLabel.isVisible = true
            errorLabel.text = errorMsg
        }
    }

    /**
     * The cast is unchecked because Field is erased, so a wrong type argument fails where the
     * caller uses the result, not here.
     */
    fun <Field : JComponent> getField(propertyId: String): Field? {
        return getPropertyForm().getField(propertyId) as Field?
    }
}
