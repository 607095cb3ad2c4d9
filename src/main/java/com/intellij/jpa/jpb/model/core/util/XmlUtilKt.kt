package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.xml.XmlTag

/**
 * The XML helpers of XmlUtil.kt under the name some callers use for them.
 */
object XmlUtilKt {

    @JvmStatic
    fun setAttributeUnderWriteAction(tag: XmlTag, name: String, value: String?) = tag.setAttributeUnderWriteAction(name, value)
}
