// Stand-in for the Liquibase plug-in's ChangelogDiffType: what one side of a diff is read from.
package com.intellij.liquibase.common.config;

public enum ChangelogDiffType {
  /** The JPA entities of the project. */
  MODEL,
  /** A snapshot file of a database. */
  SNAPSHOT
}
