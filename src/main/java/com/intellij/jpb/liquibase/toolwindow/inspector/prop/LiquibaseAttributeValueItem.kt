/*
 * Base inspector item that stores a string property directly as an attribute of the model's XML
 * tag.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.core.util.XmlUtilKt
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.openapi.util.NlsSafe

abstract class LiquibaseAttributeValueItem(
    model: LiquibaseXmlTagInspectorModel,
    attrName: @NlsSafe String,
) :
    LiquibaseItem<String>(model, attrName) {

    override fun setValue_(value: String?) {
        // Empty values and values equal to the default are passed as null instead of text.
        XmlUtilKt.setAttributeUnderWriteAction(model.tag, attrName, if(value.isNullOrEmpty() || value == defaultValue) null else value)
    }

    override fun doGetValue(): String? {
        // Returns the raw attribute text, without placeholder substitution.
        return model.tag.getAttributeValue(attrName)
    }
}
