/*
 * Builds the property-table rows shown for a Liquibase tag. The tag's schema attribute descriptors
 * are first offered to every registered item provider extension. Attributes those providers do not
 * claim, and whose names have no colon, become rows chosen by their declared XSD type. All rows
 * are then ordered by where their name sits in the descriptor list, with required attributes
 * first, and all descriptor work runs inside a read action.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.item.loader

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseAttributeValueItem
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseBooleanExpItem
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseIntegerItem
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseItem
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseLongItem
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseOptionsItem
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.InspectorItemLoader
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor.LiquibaseInspectorItemProvider
import com.intellij.openapi.application.runReadAction
import com.intellij.xml.XmlAttributeDescriptor
import com.intellij.xml.impl.schema.XmlAttributeDescriptorImpl

class LiquibaseTagItemLoader : InspectorItemLoader<LiquibaseXmlTagInspectorModel>() {
  override val modelClass = LiquibaseXmlTagInspectorModel::class

  override fun getItems(
    model: LiquibaseXmlTagInspectorModel
  ): List<PTableItem<*>> {
    val items = ArrayList<PTableItem<*>>()
    // The tag is resolved before the read action starts, so an expired model throws here.
    val tag = model.tag
    return runReadAction {
      // No schema descriptor for the tag: nothing to show
      val descriptor = tag.descriptor ?: return@runReadAction emptyList()
      val descriptorAttributes = descriptor.getAttributesDescriptors(tag)
      // Holds the attrName of each provider row that is a LiquibaseItem; rows of other types don't
      // mark any attribute as handled.
      val processedAttrNames = hashSetOf<String?>()
      for ( propertyDescriptor in LiquibaseInspectorItemProvider.EP.extensionList) {
        val propertyItems = propertyDescriptor.createInspectorItems(model, descriptorAttributes)
        items += propertyItems
        processedAttrNames.addAll(
          propertyItems.filterIsInstance<LiquibaseItem<*>>().map { it.attrName }
        )
      }
      val descriptorAttributesWithoutXmlBase = descriptorAttributes.mapNotNull {
        // Prefixed names containing a colon are dropped, both from raw row creation and from the
        // ordering list.
        if(":" in it.getName(tag)) null else it
      }
      val unprocessedDescriptorAttrs = descriptorAttributesWithoutXmlBase.filter { it.name !in processedAttrNames }
      items += processRawDescriptorAttrs(model, unprocessedDescriptorAttrs)
      val descAttrNames = descriptorAttributesWithoutXmlBase
        .filterIsInstance<XmlAttributeDescriptorImpl>()
        .sortedBy { !it.isRequired }
        .mapNotNull { it.name }
      // A row whose name is missing from descAttrNames gets index -1 and so sorts ahead of every
      // listed one; names at positions 0 and 2 compare as -2, which puts the first ahead.
      items.sortWith(Comparator { o1, o2 -> (descAttrNames.indexOf(o1.name) - descAttrNames.indexOf(o2.name)) })
      items
    }
  }

  private fun processRawDescriptorAttrs(
    model: LiquibaseXmlTagInspectorModel,
    descriptorAttrs: List<XmlAttributeDescriptor>
  ): Collection<PTableItem<*>> {
    return descriptorAttrs.mapNotNull { descriptor ->
      val attrName = descriptor.name
      // Only schema-backed descriptors expose the type and default used below; any other
      // descriptor yields no row.
      if (descriptor !is XmlAttributeDescriptorImpl) return@mapNotNull null
      return@mapNotNull when {
        // With no default, or any text other than "true" ignoring case, the default is false.
        descriptor.type == "booleanExp"|| descriptor.type == XSD_BOOLEAN_TYPE -> LiquibaseBooleanExpItem(model, attrName, descriptor.defaultValue?.toBoolean() ?: false)
        descriptor.type == "integerExp" || descriptor.type == XSD_INTEGER_TYPE -> LiquibaseIntegerItem(model, attrName)
        descriptor.type == "longExp" || descriptor.type == XSD_LONG_TYPE -> LiquibaseLongItem(model, attrName)
        descriptor.type == XSD_STRING_TYPE ->  object : LiquibaseAttributeValueItem(model, attrName) {
          override val inputPrompt: String? get() = descriptor.defaultValue
        }
        // This check comes after the type checks, so a typed attribute never becomes an options
        // row, and a type matching no branch yields no row.
        descriptor.isEnumerated -> LiquibaseOptionsItem(model, attrName, descriptor.enumeratedValues ?: emptyArray(), descriptor.defaultValue)
        else -> null
      }
    }
  }
}
const val XSD_STRING_TYPE = "xsd:string"
const val XSD_BOOLEAN_TYPE = "xsd:boolean"
const val XSD_INTEGER_TYPE = "xsd:integer"
const val XSD_LONG_TYPE = "xsd:long"
