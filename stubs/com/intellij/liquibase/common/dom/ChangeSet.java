// Stand-in for the Liquibase plug-in's DOM of a changeSet: its id, author and the changes callers look into.
package com.intellij.liquibase.common.dom;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface ChangeSet extends DomElement {
  @Attribute("id")
  GenericAttributeValue<String> getId();

  @Attribute("author")
  GenericAttributeValue<String> getAuthor();

  @SubTagList("createTable")
  List<Change> getCreateTables();

  @SubTagList("createView")
  List<Change> getCreateViews();

  @SubTagList("createIndex")
  List<Change> getCreateIndexes();

  @SubTagList("createProcedure")
  List<Change> getCreateProcedures();

  @SubTagList("createSequence")
  List<Change> getCreateSequences();

  /** A change of a changeSet, with the names callers compare. */
  interface Change extends DomElement {
    @Attribute("tableName")
    GenericAttributeValue<String> getTableName();

    @Attribute("viewName")
    GenericAttributeValue<String> getViewName();

    @Attribute("indexName")
    GenericAttributeValue<String> getIndexName();

    @Attribute("sequenceName")
    GenericAttributeValue<String> getSequenceName();

    @Attribute("procedureName")
    GenericAttributeValue<String> getProcedureName();
  }
}
