/*
 * Backs a Boolean dialog property with project-level stored settings. createProperty lazily reads
 * the stored value under initialPropKey, falling back to defaultValue. saveProperty writes the
 * property's current value back under the same key.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph

class BooleanPropertyGraph(private val initialPropKey: String, private val defaultValue: Boolean,
                           private val propertyGraph: PropertyGraph, private val projectProperties: PropertiesComponent)
    : DtoCreateDialog.DtoPropertyGraph<Boolean>() {
    override fun createProperty(): GraphProperty<Boolean> {
        return propertyGraph.lazyProperty {
            projectProperties.getBoolean(initialPropKey, defaultValue)
        }
    }

    override fun saveProperty() {
        // The defaultValue is also passed when writing, so reads and writes use the same fallback.
        projectProperties.setValue(initialPropKey, get(), defaultValue)
    }
}
