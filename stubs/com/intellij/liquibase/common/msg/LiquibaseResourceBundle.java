// Stand-in for the Liquibase plug-in's LiquibaseResourceBundle: the texts of that plug-in that this code shows.
package com.intellij.liquibase.common.msg;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LiquibaseResourceBundle {
  private static final Map<String, String> TEXTS = Map.ofEntries(
    Map.entry("ChangeSetWrapItem.noId", "no id"),
    Map.entry("add.liquibase.change", "Add Liquibase change"),
    Map.entry("all.foreign.key.constraints", "All foreign key constraints"),
    Map.entry("alter.sequence", "Alter sequence"),
    Map.entry("attribute.table", "Attribute table"),
    Map.entry("auto.increment", "Auto Increment"),
    Map.entry("author", "Author"),
    Map.entry("base.column.names", "Base column names"),
    Map.entry("base.table.name", "Base table name"),
    Map.entry("change.createNew", "Create new"),
    Map.entry("change.set", "Change set"),
    Map.entry("change.set.already.contains.index", "Change set {0} already contains index {1}"),
    Map.entry("change.set.already.contains.procedure", "Change set {0} already contains procedure {1}"),
    Map.entry("change.set.already.contains.sequence", "Change set {0} already contains sequence {1}"),
    Map.entry("change.set.already.contains.table", "Change set {0} already contains table {1}"),
    Map.entry("change.set.already.contains.view", "Change set {0} already contains view {1}"),
    Map.entry("class", "Class"),
    Map.entry("column", "Column"),
    Map.entry("column.data.type", "Column data type"),
    Map.entry("columns", "Columns"),
    Map.entry("columns.field.tooltip", "Comma-separated names of the columns"),
    Map.entry("columns.field.tooltip.constraint", "Comma-separated columns of the {0}"),
    Map.entry("command.name.create", "Create {0}"),
    Map.entry("command.name.create.change.set", "Create change set with {0}"),
    Map.entry("constraint.name", "Constraint name"),
    Map.entry("custom.change", "Custom change"),
    Map.entry("db.type", "DB type"),
    Map.entry("default.value", "Default value"),
    Map.entry("delete", "Delete"),
    Map.entry("empty.changeSet", "Empty change set"),
    Map.entry("existing.column.name", "Existing column name"),
    Map.entry("existing.table.name", "Existing table name"),
    Map.entry("file", "File"),
    Map.entry("final.column.name", "Final column name"),
    Map.entry("final.column.type", "Final column type"),
    Map.entry("first.column.name", "First column name"),
    Map.entry("foreign.key.constraint", "Foreign key constraint"),
    Map.entry("generate.diff.changes", "Generate diff changes"),
    Map.entry("generate.liquibase.diff.schema", "Generate Liquibase diff schema"),
    Map.entry("generate.liquibase.init.schema", "Generate Liquibase init schema"),
    Map.entry("generated.empty.ddl", "No row of the attribute table is selected, so nothing was added to the change set"),
    Map.entry("id", "ID"),
    Map.entry("include", "Include"),
    Map.entry("include.all", "Include all"),
    Map.entry("incorrect.increment.by", "Incorrect increment: {0}"),
    Map.entry("incorrect.start.value", "Incorrect start value: {0}"),
    Map.entry("increment.by", "Increment by"),
    Map.entry("index", "Index"),
    Map.entry("index.name", "Index name"),
    Map.entry("insert", "Insert"),
    Map.entry("join.string", "Join string"),
    Map.entry("liquibase.update", "Liquibase update"),
    Map.entry("load.data", "Load data"),
    Map.entry("load.update.data", "Load update data"),
    Map.entry("lookup.table", "Lookup table"),
    Map.entry("merge.columns", "Merge columns"),
    Map.entry("modify.data.type", "Modify data type"),
    Map.entry("name", "Name"),
    Map.entry("new.column.name", "New column name"),
    Map.entry("new.data.type", "New data type"),
    Map.entry("new.sequence.name", "New sequence name"),
    Map.entry("new.table.name", "New table name"),
    Map.entry("new.view.name", "New view name"),
    Map.entry("not.null.constraint", "Not null constraint"),
    Map.entry("old.column.name", "Old column name"),
    Map.entry("old.sequence.name", "Old sequence name"),
    Map.entry("old.table.name", "Old table name"),
    Map.entry("old.view.name", "Old view name"),
    Map.entry("path", "Path"),
    Map.entry("primary.key", "Primary key"),
    Map.entry("procedure", "Procedure"),
    Map.entry("procedure.name", "Procedure name"),
    Map.entry("property", "Property"),
    Map.entry("referenced.column.names", "Referenced column names"),
    Map.entry("referenced.column.names.tooltip", "Comma-separated columns of the referenced table"),
    Map.entry("referenced.table.name", "Referenced table name"),
    Map.entry("relative.to.changelog.file", "Relative to changelog file"),
    Map.entry("remarks", "Remarks"),
    Map.entry("same.column.names", "The column names must differ"),
    Map.entry("same.sequence.names", "The new sequence name must differ from the old one"),
    Map.entry("same.table.names", "The new table name must differ from the old one"),
    Map.entry("same.view.names", "The new view name must differ from the old one"),
    Map.entry("second.column.name", "Second column name"),
    Map.entry("sequence", "Sequence"),
    Map.entry("sequence.name", "Sequence name"),
    Map.entry("set.column.remarks", "Set column remarks"),
    Map.entry("set.table.remarks", "Set table remarks"),
    Map.entry("set.value", "Set value"),
    Map.entry("sql", "SQL"),
    Map.entry("sql.file", "SQL file"),
    Map.entry("start.value", "Start value"),
    Map.entry("table", "Table"),
    Map.entry("table.name", "Table name"),
    Map.entry("tag", "Tag"),
    Map.entry("tag.database", "Tag database"),
    Map.entry("unique.constraint", "Unique constraint"),
    Map.entry("update", "Update"),
    Map.entry("update.null.values", "Update null values"),
    Map.entry("value", "Value"),
    Map.entry("view", "View"),
    Map.entry("view.name", "View name"));

  private LiquibaseResourceBundle() {
  }

  /**
   * Looks the key up only in the fixed map above, so a key that the map lacks comes back unchanged
   * as its own text; the plug-in's bundle reads its texts from a properties resource bundle
   * instead.
   */
  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = TEXTS.get(key);
    return text == null ? key : MessageFormat.format(text, params);
  }

  /** The text followed by a colon, as a label before a field. */
  public static @NotNull String messageWithColon(@NotNull String key, Object @NotNull ... params) {
    return message(key, params) + ":";
  }
}
