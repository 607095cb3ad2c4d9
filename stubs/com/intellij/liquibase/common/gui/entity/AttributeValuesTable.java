// Stand-in for the Liquibase plug-in's AttributeValuesTable: the columns of a table, each with a tick, a value and
// the kind of value (the column attribute it is written under), edited in a table for insert/update changes.
package com.intellij.liquibase.common.gui.entity;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager;
import com.intellij.jpa.jpb.model.ui.component.DbTypeField;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributeValuesTable extends JPanel {
  private static final Set<String> NUMERIC = Set.of("int", "long", "short", "byte", "float", "double", "java.lang.Integer",
    "java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Float", "java.lang.Double", "java.math.BigDecimal",
    "java.math.BigInteger");
  private static final Set<String> BOOLEAN = Set.of("boolean", "java.lang.Boolean");
  private static final Set<String> DATE = Set.of("java.time.LocalDate", "java.time.LocalDateTime", "java.time.Instant",
    "java.time.OffsetDateTime", "java.time.ZonedDateTime", "java.time.LocalTime", "java.util.Date", "java.sql.Date", "java.sql.Timestamp");

  private final Project project;
  private final DbTypeField dbTypeField;
  private final boolean trackId;
  private final Model model = new Model();

  public AttributeValuesTable(@NotNull Project project, @NotNull DbTypeField dbTypeField, boolean trackId) {
    super(new BorderLayout());
    this.project = project;
    this.dbTypeField = dbTypeField;
    this.trackId = trackId;
    add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
  }

  public @NotNull Model getModel() {
    return model;
  }

  /** Fills the rows with the columns of the entity mapped to the table (id columns only when ids are tracked). */
  public void prepareData(@Nullable Entity entity, @NotNull String tableName) {
    List<AttributeValue> rows = new ArrayList<>();
    JpabGeneratorManager generator = JpabGeneratorManager.getInstance(project);
    if (entity != null) {
      for (JpabGeneratorManager.TableAttribute attribute : generator.getTableAttributes(entity, dbTypeField.getSelectedItemTyped())) {
        if (attribute.getColumn() == null || (attribute.isId() && !trackId)) continue;
        Datatype type = attribute.getType();
        rows.add(new AttributeValue(attribute.getColumn(), valueType(type == null ? null : type.getFqn())));
      }
    } else {
      for (String column : generator.getJoinOrCollectionTableColumnNames(tableName)) rows.add(new AttributeValue(column, ValueType.STRING));
    }
    model.data = rows;
    model.fireTableDataChanged();
  }

  /** The value as written into the column attribute: booleans in lower case, the others trimmed. */
  public @Nullable String getCorrectValue(@NotNull String name, @NotNull ValueType type, @Nullable String value) {
    if (value == null) return null;
    return type == ValueType.BOOLEAN ? value.trim().toLowerCase() : value.trim();
  }

  private static ValueType valueType(@Nullable String fqn) {
    if (fqn == null) return ValueType.STRING;
    if (NUMERIC.contains(fqn)) return ValueType.NUMERIC;
    if (BOOLEAN.contains(fqn)) return ValueType.BOOLEAN;
    if (DATE.contains(fqn)) return ValueType.DATE;
    return ValueType.STRING;
  }

  /** The kind of a value, by the column attribute it is written under. */
  public enum ValueType {
    STRING("value"), NUMERIC("valueNumeric"), BOOLEAN("valueBoolean"), DATE("valueDate"), COMPUTED("valueComputed");

    private final String attrName;

    ValueType(String attrName) {
      this.attrName = attrName;
    }

    public @NotNull String getAttrName() {
      return attrName;
    }
  }

  public static final class AttributeValue {
    private boolean selected;
    private final String name;
    private ValueType type;
    private String value;

    public AttributeValue(@NotNull String name, @NotNull ValueType type) {
      this.name = name;
      this.type = type;
    }

    public boolean getSelected() {
      return selected;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public @NotNull String getName() {
      return name;
    }

    public @NotNull ValueType getType() {
      return type;
    }

    public @Nullable String getValue() {
      return value;
    }

    public void setValue(@Nullable String value) {
      this.value = value;
    }
  }

  public static final class Model extends AbstractTableModel {
    private static final String[] COLUMNS = {"", "Column", "Kind", "Value"};
    private List<AttributeValue> data = new ArrayList<>();

    public @NotNull List<AttributeValue> getData() {
      return data;
    }

    @Override
    public int getRowCount() {
      return data.size();
    }

    @Override
    public int getColumnCount() {
      return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
      return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return column == 0 ? Boolean.class : column == 2 ? ValueType.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return column != 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
      AttributeValue value = data.get(row);
      return switch (column) {
        case 0 -> value.selected;
        case 1 -> value.name;
        case 2 -> value.type;
        default -> value.value;
      };
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
      AttributeValue value = data.get(row);
      switch (column) {
        case 0 -> value.selected = Boolean.TRUE.equals(aValue);
        case 2 -> value.type = (ValueType)aValue;
        case 3 -> {
          value.value = (String)aValue;
          value.selected = true;
        }
        default -> { }
      }
      fireTableRowsUpdated(row, row);
    }
  }
}
