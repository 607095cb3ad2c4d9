@file:JvmName("XmlUtils")

package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.xml.XmlTag

/**
 * Sets the attribute to the value escaped for XML (& < > " '), or removes it for a null value.
 */
@JvmName("setAttributeEscapeOf")
fun XmlTag.setAttributeEscape(name: String, value: String?) {
    setAttribute(name, value?.let { escapeXmlAttribute(it) })
}

/**
 * Sets the attribute of the tag to the value escaped for XML; nothing happens without a tag.
 */
fun setAttributeEscape(tag: XmlTag?, name: String, value: String?) {
    tag?.setAttributeEscape(name, value)
}

/**
 * Sets the attribute, or removes it for a null value, in a write command of its own (undone as
 * one step).
 */
fun XmlTag.setAttributeUnderWriteAction(name: String, value: String?) {
    WriteCommandAction.runWriteCommandAction(project) { setAttribute(name, value) }
}

internal fun escapeXmlAttribute(value: String): String {
    val result = StringBuilder(value.length)
    for (char in value) {
        when (char) {
            '&' -> result.append("&amp;")
            '<' -> result.append("&lt;")
            '>' -> result.append("&gt;")
            '"' -> result.append("&quot;")
            '\'' -> result.append("&apos;")
            else -> result.append(char)
        }
    }
    return result.toString()
}
