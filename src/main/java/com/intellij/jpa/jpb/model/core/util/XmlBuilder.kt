package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.XmlElementFactory
import com.intellij.psi.xml.XmlTag

/**
 * Builds a small XML element tree, such as the preconditions of a Liquibase change set, and adds
 * it to a tag:
 *
 * ```
 * XmlBuilder.tag("preConditions") {
 *     subTag("not") { subTag("tableExists", "tableName" to table) }
 * }.addTo(changeSetTag)
 * ```
 *
 * Attributes with a null or empty value are left out; values are escaped.
 */
class XmlBuilder private constructor(val name: String, attributes: Array<out Pair<String, String?>>) {
    private val attributes = attributes.filter { !it.second.isNullOrEmpty() }
    private val children = ArrayList<XmlBuilder>()

    /** Adds a sub-tag with these attributes, built by the block. */
    fun subTag(name: String, vararg attributes: Pair<String, String?>, block: XmlBuilder.() -> Unit = {}): XmlBuilder {
        val child = XmlBuilder(name, attributes)
        child.block()
        children.add(child)
        return child
    }

    /** Adds the element as the last sub-tag of the parent and returns the added tag. */
    fun addTo(parent: XmlTag): XmlTag =
        parent.addSubTag(XmlElementFactory.getInstance(parent.project).createTagFromText(toXml()), false)

    /** The element as XML text. */
    fun toXml(): String {
        val result = StringBuilder()
        appendTo(result)
        return result.toString()
    }

    private fun appendTo(result: StringBuilder) {
        result.append('<').append(name)
        for ((attribute, value) in attributes) {
            result.append(' ').append(attribute).append("=\"").append(escapeXmlAttribute(value!!)).append('"')
        }
        if (children.isEmpty()) {
            result.append("/>")
            return
        }
        result.append('>')
        children.forEach { it.appendTo(result) }
        result.append("</").append(name).append('>')
    }

    override fun toString(): String = toXml()

    companion object {
        /** An element built by the block. */
        fun tag(name: String, vararg attributes: Pair<String, String?>, block: XmlBuilder.() -> Unit): XmlBuilder {
            val builder = XmlBuilder(name, attributes)
            builder.block()
            return builder
        }
    }
}
