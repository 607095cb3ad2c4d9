// Stand-in for the Liquibase plug-in's LiquibaseOrderedSection: a structure element with a fixed place among its siblings.
package com.intellij.liquibase.structure.sections;

public interface LiquibaseOrderedSection {
  int getOrder();
}
