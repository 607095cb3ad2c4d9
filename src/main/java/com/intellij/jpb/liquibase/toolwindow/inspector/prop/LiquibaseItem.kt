/*
 * Base for inspector rows that each edit one named attribute of a Liquibase XML tag. The attribute
 * name doubles as the row's displayed name, and subclasses supply reading and writing.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.service.JpabReferenceManager
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import org.jetbrains.annotations.Nls

/**
 * [attrName] - LiquiBase attribute name
 */
abstract class LiquibaseItem<T>(
  model: LiquibaseXmlTagInspectorModel,
  @Nls val attrName: String
) : InspectorModelItem<LiquibaseXmlTagInspectorModel, T>(model.project, model) {

  override fun getName(): String = attrName

  /**
   * Looked up once per item, when it is constructed.
   */
  val referenceManager: JpabReferenceManager = JpabReferenceManager.getInstance(project)
}
