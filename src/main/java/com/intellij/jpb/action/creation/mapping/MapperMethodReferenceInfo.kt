/*
 * Refers to a mapper method by name only. Package and class name are always empty, and equality
 * and hashing depend on methodName alone, so two instances with null names are equal.
 */
package com.intellij.jpb.action.creation.mapping

import java.util.Objects

import org.apache.commons.lang3.builder.EqualsBuilder

class MapperMethodReferenceInfo(val methodName: String? = null) : MapperInfo {
    override val packageName = ""
    override val className = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapperMethodReferenceInfo) return false

        return EqualsBuilder()
            .append(methodName, other.methodName)
            .build()
    }

    override fun hashCode(): Int {
        return Objects.hash(methodName)
    }
}
