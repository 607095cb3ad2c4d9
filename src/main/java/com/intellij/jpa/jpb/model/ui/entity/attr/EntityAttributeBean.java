/*
 * Exposes an EntityAttributeModel as JavaBean properties, so a form's reflective value models can
 * read and write it by property name. Most getters and setters forward straight to the model, so
 * each edit changes the model at once. The join-table name and column properties flatten the
 * model's JoinTable into plain strings. A real JoinTable replaces the shared NULL_ANNOTATION
 * placeholder only when a non-null value is written. The collection-table join column is likewise
 * flattened to its first column's name. generateEqualsAndHashCode is the one value held in the
 * bean itself and not in the model.
 */
package com.intellij.jpa.jpb.model.ui.entity.attr;

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.AttributeOverride;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The attribute form's bean: each form property id is a bean property of this class, read from
 * and written straight to the edited attribute model. The join-table and cascade fields of the
 * form are mapped onto the model's JoinTable and cascade list; generateEqualsAndHashCode is the
 * form's own choice.
 */
public class EntityAttributeBean {
  /**
   * The model given to the constructor; every property except generateEqualsAndHashCode reads and
   * writes it directly.
   */
  private final EntityAttributeModel item;
  /**
   * Starts false and is never passed to the model; whoever reads the form must take it from the
   * bean.
   */
  private boolean generateEqualsAndHashCode;

  public EntityAttributeBean(@NotNull EntityAttributeModel item) {
    this.item = item;
  }

  public @NotNull EntityAttributeModel getItem() {
    return item;
  }

  public boolean isEmbedded() {
    return item.isEmbedded();
  }

  public boolean isGenerateEqualsAndHashCode() {
    return generateEqualsAndHashCode;
  }

  public void setGenerateEqualsAndHashCode(boolean generateEqualsAndHashCode) {
    this.generateEqualsAndHashCode = generateEqualsAndHashCode;
  }

  public List<EntityAttribute.CascadeType> getCascade() {
    return item.getCascadeTypes();
  }

  public void setCascade(List<EntityAttribute.CascadeType> cascade) {
    // Null becomes a new empty list, so this setter never hands the model a null cascade list.
    item.setCascadeTypes(cascade == null ? new ArrayList<>() : cascade);
  }

  /** The model's join table to change; the shared "no join table" value is replaced by a new one. */
  private JoinTable editableJoinTable() {
    JoinTable joinTable = item.getJoinTable();
    if (joinTable == null || joinTable == JoinTable.NULL_ANNOTATION) {
      joinTable = new JoinTable();
      item.setJoinTable(joinTable);
    }
    return joinTable;
  }

  /**
   * An empty list gets a new JoinColumn appended, so the setters below can name a column that did
   * not exist yet.
   */
  private static JoinColumn first(List<JoinColumn> columns) {
    if (columns.isEmpty()) columns.add(new JoinColumn());
    return columns.get(0);
  }

  /**
   * Both null and the NULL_ANNOTATION placeholder mean there is no join table.
   */
  private boolean hasJoinTable() {
    return item.getJoinTable() != null && item.getJoinTable() != JoinTable.NULL_ANNOTATION;
  }

  public String getJoinTableName() {
    return hasJoinTable() ? item.getJoinTable().getName() : null;
  }

  public void setJoinTableName(String name) {
    // Writing null with no join table does nothing, so clearing an empty field creates no table;
    // any non-null name, even "", creates one. Null written to an existing table clears its name
    // but keeps the table.
    if (name == null && !hasJoinTable()) return;
    editableJoinTable().setName(name);
  }

  public String getJoinColumnName() {
    // Null when there is no join table or it has no join columns; otherwise the name of its first
    // join column.
    return hasJoinTable() && !item.getJoinTable().getJoinColumns().isEmpty() ? item.getJoinTable().getFirstJoinColumn().getName() : null;
  }

  public void setJoinColumnName(String name) {
    if (name == null && !hasJoinTable()) return;
    // For example, "owner_id" with no join table creates a JoinTable, appends one JoinColumn and
    // names it "owner_id".
    first(editableJoinTable().getJoinColumns()).setName(name);
  }

  public String getInverseJoinColumnName() {
    return hasJoinTable() && !item.getJoinTable().getInverseJoinColumns().isEmpty()
           ? item.getJoinTable().getFirstInverseJoinColumn().getName() : null;
  }

  public void setInverseJoinColumnName(String name) {
    if (name == null && !hasJoinTable()) return;
    first(editableJoinTable().getInverseJoinColumns()).setName(name);
  }

  public String getCollectionTableJoinColumn() {
    List<JoinColumn> columns = item.getCollectionTableJoinColumns();
    // Null for a null or empty list; only the first column is exposed.
    return columns == null || columns.isEmpty() ? null : columns.get(0).getName();
  }

  public void setCollectionTableJoinColumn(String name) {
    List<JoinColumn> columns = new ArrayList<>();
    // Replaces the whole list: null or blank ("  ") leaves it empty, "fk" gives exactly one
    // column, and any further columns are dropped.
    if (name != null && !name.isBlank()) columns.add(new JoinColumn(name));
    item.setCollectionTableJoinColumns(columns);
  }

  /**
   * AttributeTypeField writes this property with the Datatype it resolves from the selected item.
   */
  public Datatype getType() {
    return item.getType();
  }

  public void setType(Datatype value) {
    item.setType(value);
  }

  public String getName() {
    return item.getName();
  }

  public void setName(String value) {
    item.setName(value);
  }

  public EntityAttribute.GeneratedStrategy getGeneratedStrategy() {
    return item.getGeneratedStrategy();
  }

  public void setGeneratedStrategy(EntityAttribute.GeneratedStrategy value) {
    item.setGeneratedStrategy(value);
  }

  public String getGeneratorName() {
    return item.getGeneratorName();
  }

  public void setGeneratorName(String value) {
    item.setGeneratorName(value);
  }

  public String getSequenceOrTableGeneratorName() {
    return item.getSequenceOrTableGeneratorName();
  }

  public void setSequenceOrTableGeneratorName(String value) {
    item.setSequenceOrTableGeneratorName(value);
  }

  /**
   * Integer properties accept text from the form: FormValueModel turns "50" into 50 and
   * non-numeric text such as "abc" into null.
   */
  public Integer getInitialValue() {
    return item.getInitialValue();
  }

  public void setInitialValue(Integer value) {
    item.setInitialValue(value);
  }

  public Integer getAllocationSize() {
    return item.getAllocationSize();
  }

  public void setAllocationSize(Integer value) {
    item.setAllocationSize(value);
  }

  /**
   * AttributeTypeField reads this to choose which types it offers.
   */
  public EntityAttribute.MappingType getMappingType() {
    return item.getMappingType();
  }

  public void setMappingType(EntityAttribute.MappingType value) {
    item.setMappingType(value);
  }

  public EntityAttribute.TemporalType getTemporalType() {
    return item.getTemporalType();
  }

  public void setTemporalType(EntityAttribute.TemporalType value) {
    item.setTemporalType(value);
  }

  public EntityAttribute.TimeZoneStorageType getTimeZoneStorageType() {
    return item.getTimeZoneStorageType();
  }

  public void setTimeZoneStorageType(EntityAttribute.TimeZoneStorageType value) {
    item.setTimeZoneStorageType(value);
  }

  public EntityAttribute.EnumType getEnumType() {
    return item.getEnumType();
  }

  public void setEnumType(EntityAttribute.EnumType value) {
    item.setEnumType(value);
  }

  /**
   * A number written here by the form reaches the setter as its string form, because
   * FormValueModel converts it.
   */
  public String getLength() {
    return item.getLength();
  }

  public void setLength(String value) {
    item.setLength(value);
  }

  public String getNumberFormat() {
    return item.getNumberFormat();
  }

  public void setNumberFormat(String value) {
    item.setNumberFormat(value);
  }

  public EntityAttribute.NumberFormatStyle getNumberFormatStyle() {
    return item.getNumberFormatStyle();
  }

  public void setNumberFormatStyle(EntityAttribute.NumberFormatStyle value) {
    item.setNumberFormatStyle(value);
  }

  public EntityAttribute.Cardinality getCardinality() {
    return item.getCardinality();
  }

  public void setCardinality(EntityAttribute.Cardinality value) {
    item.setCardinality(value);
  }

  public Integer getJdbcTypeCode() {
    return item.getJdbcTypeCode();
  }

  public void setJdbcTypeCode(Integer value) {
    item.setJdbcTypeCode(value);
  }

  public CustomTypeModel getConverter() {
    return item.getConverter();
  }

  public void setConverter(CustomTypeModel value) {
    item.setConverter(value);
  }

  public Datatypes.CollectionDatatype getCollectionType() {
    return item.getCollectionType();
  }

  public void setCollectionType(Datatypes.CollectionDatatype value) {
    item.setCollectionType(value);
  }

  public AssociationType getAssociationType() {
    return item.getAssociationType();
  }

  public void setAssociationType(AssociationType value) {
    item.setAssociationType(value);
  }

  public String getOrderBy() {
    return item.getOrderBy();
  }

  public void setOrderBy(String value) {
    item.setOrderBy(value);
  }

  public String getCollectionTable() {
    return item.getCollectionTable();
  }

  public void setCollectionTable(String value) {
    item.setCollectionTable(value);
  }

  public String getMappedBy() {
    return item.getMappedBy();
  }

  public void setMappedBy(String value) {
    item.setMappedBy(value);
  }

  public String getColumn() {
    return item.getColumn();
  }

  public void setColumn(String value) {
    item.setColumn(value);
  }

  public Integer getPrecision() {
    return item.getPrecision();
  }

  public void setPrecision(Integer value) {
    item.setPrecision(value);
  }

  public Integer getScale() {
    return item.getScale();
  }

  public void setScale(Integer value) {
    item.setScale(value);
  }

  /** The overrides as an ordered set; clearing it clears the attribute's overrides. */
  public LinkedHashSet<AttributeOverride> getAttributeOverrides() {
    return new LinkedHashSet<>(item.getAttributeOverrides()) {
      @Override
      public void clear() {
        super.clear();
        item.getAttributeOverrides().clear();
      }
    };
  }

  public void setAttributeOverrides(LinkedHashSet<AttributeOverride> value) {
    // Null becomes an empty list; otherwise the set's order is kept.
    item.setAttributeOverrides(value == null ? new ArrayList<>() : new ArrayList<>(value));
  }

  /**
   * The raw value, which may be null or the NULL_ANNOTATION placeholder, unlike the flattened
   * join-table getters above.
   */
  public JoinTable getJoinTable() {
    return item.getJoinTable();
  }

  public void setJoinTable(JoinTable value) {
    item.setJoinTable(value);
  }

  public Map<String, String> getJoinColumns() {
    return item.getJoinColumns();
  }

  public void setJoinColumns(Map<String, String> value) {
    item.setJoinColumns(value);
  }

  public EntityAttribute.FetchType getFetchType() {
    return item.getFetchType();
  }

  public void setFetchType(EntityAttribute.FetchType value) {
    item.setFetchType(value);
  }

  public String getColumnDefinition() {
    return item.getColumnDefinition();
  }

  public void setColumnDefinition(String value) {
    item.setColumnDefinition(value);
  }

  public boolean isLob() {
    return item.isLob();
  }

  /**
   * Boolean setters take primitives; a null written through FormValueModel arrives as false.
   */
  public void setLob(boolean value) {
    item.setLob(value);
  }

  public boolean isMandatory() {
    return item.isMandatory();
  }

  public void setMandatory(boolean value) {
    item.setMandatory(value);
  }

  public boolean isUnique() {
    return item.isUnique();
  }

  public void setUnique(boolean value) {
    item.setUnique(value);
  }

  public boolean isOrphanRemoval() {
    return item.isOrphanRemoval();
  }

  public void setOrphanRemoval(boolean value) {
    item.setOrphanRemoval(value);
  }

  public boolean isCreateField() {
    return item.isCreateField();
  }

  public void setCreateField(boolean value) {
    item.setCreateField(value);
  }

  public boolean isOwner() {
    return item.isOwner();
  }

  public void setOwner(boolean value) {
    item.setOwner(value);
  }

  public boolean isVersion() {
    return item.isVersion();
  }

  public void setVersion(boolean value) {
    item.setVersion(value);
  }

  public boolean isId() {
    return item.isId();
  }

  public void setId(boolean value) {
    item.setId(value);
  }

  public boolean isTransient() {
    return item.isTransient();
  }

  public void setTransient(boolean value) {
    item.setTransient(value);
  }

  public boolean isElementCollection() {
    return item.isElementCollection();
  }

  public void setElementCollection(boolean value) {
    item.setElementCollection(value);
  }

  public boolean isReadOnly() {
    return item.isReadOnly();
  }

  public void setReadOnly(boolean value) {
    item.setReadOnly(value);
  }
}
