/*
 * Defines the contract for inspector item providers: given a tag model and its schema attribute
 * descriptors, return the rows for the property table. Implementations are found through the
 * extension point below and share containsDescriptor to test which attributes the schema declares.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.xml.XmlAttributeDescriptor

interface LiquibaseInspectorItemProvider {
  fun createInspectorItems(
    model: LiquibaseXmlTagInspectorModel,
    attributeDescriptors: Array<XmlAttributeDescriptor>
  ): List<PTableItem<*>>

  /**
   * True when any descriptor's name equals any of the given names; with no names passed or an
   * empty descriptor array it returns false.
   */
  fun containsDescriptor(descriptors: Array<XmlAttributeDescriptor>, vararg descriptorNames: String): Boolean {
    return descriptors.any { descriptor -> descriptorNames.contains(descriptor.name) }
  }

  companion object {
    private const val EP_NAME = "com.intellij.jpb.liquibase.inspectorItemProvider"
    /**
     * Providers are looked up under this extension point id.
     */
    val EP = ExtensionPointName.create<LiquibaseInspectorItemProvider>(EP_NAME)
  }
}
