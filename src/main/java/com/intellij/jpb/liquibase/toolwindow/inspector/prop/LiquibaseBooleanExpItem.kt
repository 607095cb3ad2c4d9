/*
 * Boolean inspector item bound to a tag attribute, with a per-instance default, that reads its
 * value through changelog property substitution.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.core.util.XmlUtilKt
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.util.NlsSafe

class LiquibaseBooleanExpItem(
    model: LiquibaseXmlTagInspectorModel,
    attrName: @NlsSafe String,
    private val myDefaultValue: Boolean = false
) : LiquibaseItem<Boolean>(model, attrName),
    BooleanTableItem {
    override fun setValue_(value: Boolean?) {
        // Writing the default value passes null rather than the text "true" or "false".
        XmlUtilKt.setAttributeUnderWriteAction(model.tag, attrName, if (value == defaultValue) null else value?.toString())
    }

    override fun doGetValue(): Boolean {
        // A missing attribute or an unresolved placeholder falls back to the default, and any text
        // other than true, ignoring case, reads as false.
        return model.tag.getAttributeValueWithApplyProperty(attrName)?.toBoolean() ?: defaultValue
    }

    override fun getDefaultValue() = myDefaultValue
}
