package com.intellij.jpa.jpb.model.model

/**
 * An @AttributeOverride of an embedded attribute: the embeddable's attribute name and the column
 * it is mapped to here.
 */
data class AttributeOverride(var name: String, var column: String)
