/*
 * Column-names editor that connects Liquibase completion to the inspector item being edited and
 * finds the entity class behind the tag's table. The table name comes from the item's tag and
 * attribute name. An entity search over all scopes then maps that name to a PsiClass, or to null
 * when no table is found.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseColumnNamesCompletionProvider
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaColumnNamesEditor
import com.intellij.liquibase.reference.LiqubaseReferenceManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

class JpaLiquibaseColumnNamesEditor(project: Project) :
  JpaColumnNamesEditor<LiquibaseColumnNamesCompletionProvider>(project) {

  override fun initProvider(provider: LiquibaseColumnNamesCompletionProvider, propertyItem: InspectorModelItem<*, *>) {
    // Other item kinds leave the provider unconfigured, because only Liquibase attribute items
    // carry a tag and an attribute name.
    if (propertyItem !is LiquibaseAttributeValueItem) return
    provider.xmlTag = propertyItem.model.tag
    provider.attrName = propertyItem.attrName
  }

  override fun getTableClass(propertyItem: InspectorModelItem<*, *>): PsiClass? {
    // Requires a LiquibaseAttributeValueItem; any other item type raises ClassCastException here.
    val tag = (propertyItem as LiquibaseAttributeValueItem).model.tag
    val tableName = LiqubaseReferenceManager.getInstance(project).findTableNameRelevanceColumnTag(tag, propertyItem.attrName)
    return tableName?.let { EntitySearch.getInstance(project).findByTableName(it, EntitySearch.SearchScope.ALL) }
  }

  override fun getCompletionProvider(): LiquibaseColumnNamesCompletionProvider {
    return LiquibaseColumnNamesCompletionProvider(project)
  }
}
