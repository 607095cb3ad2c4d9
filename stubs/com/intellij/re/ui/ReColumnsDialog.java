// Stand-in for the reverse-engineering plug-in's ReColumnsDialog: lists the columns of an entity's
// table that no attribute (nor a field of an embedded one) maps yet, read over JDBC from the project's
// (first) data source, and on OK adds an attribute with @Column for each selected column. The table is
// the entity's @Table name, else its class name; a column's Java type follows its JDBC type.
package com.intellij.re.ui;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.re.msg.ReBundle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public class ReColumnsDialog extends DialogWrapper {
  private final Project project;
  private final PsiClass entityClass;
  private final Map<String, String> columnTypes = new LinkedHashMap<>();
  private final JList<String> columnList;

  public ReColumnsDialog(@NotNull Project project, @NotNull PsiClass entityClass) {
    super(project);
    this.project = project;
    this.entityClass = entityClass;
    readColumns();
    columnList = new JList<>(columnTypes.keySet().toArray(String[]::new));
    setTitle(ReBundle.message("dialog.title.attributes.from.db"));
    init();
  }

  /** The columns offered; the selected ones become attributes. */
  public @NotNull JList<String> getColumnList() {
    return columnList;
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JScrollPane(columnList);
  }

  private void readColumns() {
    List<LocalDataSource> dataSources = DataSourceStorage.getProjectStorage(project).getDataSources();
    // Only the first data source is read; with no data source, or one without a URL, the dialog
    // offers no columns.
    if (dataSources.isEmpty() || dataSources.get(0).getUrl() == null) return;
    String table = tableName();
    List<String> mapped = new ArrayList<>();
    for (PsiField field : entityClass.getFields()) {
      mapped.add(field.getName().toLowerCase(Locale.ROOT));
      mapped.add(columnName(field));
      // an embedded attribute maps the columns of its embeddable's fields
      PsiClass embeddable = field.getType() instanceof PsiClassType type ? type.resolve() : null;
      if (embeddable == null || !embeddable.hasAnnotation("jakarta.persistence.Embeddable") && !embeddable.hasAnnotation("javax.persistence.Embeddable")) continue;
      for (PsiField part : embeddable.getFields()) {
        mapped.add(part.getName().toLowerCase(Locale.ROOT));
        mapped.add(columnName(part));
      }
    }
    LocalDataSource dataSource = dataSources.get(0);
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      DatabaseMetaData metaData = connection.getMetaData();
      // Null table and column patterns make JDBC list every column of the connection's catalog and
      // schema, so rows of other tables are skipped below, ignoring case.
      try (ResultSet columns = metaData.getColumns(connection.getCatalog(), connection.getSchema(), null, null)) {
        while (columns.next()) {
          if (!columns.getString("TABLE_NAME").equalsIgnoreCase(table)) continue;
          String column = columns.getString("COLUMN_NAME").toLowerCase(Locale.ROOT);
          // A column is left out when it, or its field name, matches a field name or a @Column
          // name; first_name gives firstName, lowercased firstname, which matches a field
          // firstName.
          if (mapped.contains(column) || mapped.contains(fieldName(column).toLowerCase(Locale.ROOT))) continue;
          columnTypes.put(column, javaType(columns.getInt("DATA_TYPE")));
        }
      }
    }
    catch (SQLException e) {
      throw new IllegalStateException("Cannot read the columns of " + table + " from " + dataSource.getUrl(), e);
    }
  }

  private String tableName() {
    PsiAnnotation table = entityClass.getAnnotation("jakarta.persistence.Table");
    if (table == null) table = entityClass.getAnnotation("javax.persistence.Table");
    String name = table == null ? null : text(table.findAttributeValue("name"));
    return name == null || name.isEmpty() ? entityClass.getName() : name;
  }

  private static String columnName(PsiField field) {
    PsiAnnotation column = field.getAnnotation("jakarta.persistence.Column");
    if (column == null) column = field.getAnnotation("javax.persistence.Column");
    String name = column == null ? null : text(column.findAttributeValue("name"));
    return name == null ? "" : name.toLowerCase(Locale.ROOT);
  }

  private static String text(PsiAnnotationMemberValue value) {
    return value == null ? null : value.getText().replace("\"", "");
  }

  private static String fieldName(String column) {
    StringBuilder name = new StringBuilder();
    boolean upper = false;
    for (char c : column.toCharArray()) {
      if (c == '_') {
        // An underscore raises the next letter, except at the start: _id gives id, order_no gives
        // orderNo.
        upper = name.length() > 0;
        continue;
      }
      name.append(upper ? Character.toUpperCase(c) : c);
      upper = false;
    }
    return name.toString();
  }

  private static String javaType(int jdbcType) {
    return switch (jdbcType) {
      case Types.BIGINT -> "java.lang.Long";
      case Types.INTEGER, Types.SMALLINT, Types.TINYINT -> "java.lang.Integer";
      case Types.DECIMAL, Types.NUMERIC -> "java.math.BigDecimal";
      case Types.DOUBLE, Types.FLOAT, Types.REAL -> "java.lang.Double";
      case Types.BOOLEAN, Types.BIT -> "java.lang.Boolean";
      case Types.DATE -> "java.time.LocalDate";
      case Types.TIMESTAMP -> "java.time.LocalDateTime";
      // JDBC types not listed above, such as VARCHAR, become String.
      default -> "java.lang.String";
    };
  }

  @Override
  protected void doOKAction() {
    String columnFqn = entityClass.getAnnotation("javax.persistence.Entity") != null ? "javax.persistence.Column" : "jakarta.persistence.Column";
    WriteCommandAction.runWriteCommandAction(project, () -> {
      for (String column : columnList.getSelectedValuesList()) {
        PsiField field = JavaPsiFacade.getElementFactory(project).createFieldFromText(
          "@" + columnFqn + "(name = \"" + column + "\")\nprivate " + columnTypes.get(column) + " " + fieldName(column) + ";", entityClass);
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(entityClass.add(field));
      }
    });
    super.doOKAction();
  }
}
