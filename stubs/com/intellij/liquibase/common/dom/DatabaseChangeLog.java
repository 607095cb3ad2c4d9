// Stand-in for the Liquibase plug-in's DOM of a changelog: its root tag and changeSets.
package com.intellij.liquibase.common.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface DatabaseChangeLog extends DomElement {
  @SubTagList("changeSet")
  List<ChangeSet> getChangeSets();
}
