/*
 * Reads XML attribute values with changelog property substitution. A value written entirely as a
 * placeholder is replaced by the value of the matching property tag under the nearest enclosing
 * databaseChangeLog tag.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.psi.xml.XmlTag

fun XmlTag.getAttributeValueWithApplyProperty(attrName: String): String? {
  val value = getAttributeValue(attrName) ?: return null
  val trimValue = value.trim()
  // Only a placeholder that makes up the whole trimmed value is substituted: " ${schema} " gives
  // the key schema, while abc${x} is returned unchanged.
  if (trimValue.startsWith("\${") && trimValue.endsWith("}")) {
    val key = trimValue.substring(2, trimValue.length - 1)
    if (key.isBlank()) return null
    return findChangeLogPropertyValue(this, key)
  }
  return value
}


fun findChangeLogPropertyValue(xmlTag: XmlTag, propertyKey: String): String? {
  val dbChangeLogTag = findDbChangeLogTag(xmlTag) ?: return null
  // The first property tag with a matching name wins, and a missing tag or a missing changelog
  // gives null.
  return dbChangeLogTag.findSubTags("property").firstOrNull {
    it.getAttributeValue("name") == propertyKey
  }?.getAttributeValue("value")
}


fun findDbChangeLogTag(xmlTag: XmlTag): XmlTag? {
  var tag: XmlTag? = xmlTag
  while (tag != null) {
    if (tag.name == "databaseChangeLog") {
      return tag
    }
    tag = tag.parentTag
  }
  return null
}
