/*
 * Holds the inputs a column name is generated from. The attribute details are fixed in the
 * constructor and may each be null. The converter and owner entity are set afterwards by the
 * chained with-methods on the same instance. The converter defaults to the identity, so without
 * withConverter the logical name is used unchanged.
 */
package com.intellij.jpa.jpb.model.ed;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.UnaryOperator;

/**
 * What a column name is generated from: the attribute's name, mapping, cardinality, type and ownership, the
 * entity that owns the attribute, and the converter that turns the logical name into the physical one
 * (see EntityDesignHelper.creteDefaultAttrColumnConverter()).
 */
public final class AttrColumnInfo {
  private final String name;
  private final EntityAttribute.MappingType mappingType;
  private final EntityAttribute.Cardinality cardinality;
  private final Datatype type;
  private final boolean owner;
  /**
   * Never null, because it starts as the identity and withConverter takes only a non-null
   * operator.
   */
  private UnaryOperator<String> converter = UnaryOperator.identity();
  private Entity ownerEntity;

  public AttrColumnInfo(@Nullable String name,
                        @Nullable EntityAttribute.MappingType mappingType,
                        @Nullable EntityAttribute.Cardinality cardinality,
                        @Nullable Datatype type,
                        boolean owner) {
    this.name = name;
    this.mappingType = mappingType;
    this.cardinality = cardinality;
    this.type = type;
    this.owner = owner;
  }

  /**
   * Changes and returns this instance rather than a copy, so calls chain, as in new
   * AttrColumnInfo(...).withConverter(c).withOwnerEntity(e).
   */
  public @NotNull AttrColumnInfo withConverter(@NotNull UnaryOperator<String> converter) {
    this.converter = converter;
    return this;
  }

  /**
   * Null is allowed and clears an owner entity set earlier.
   */
  public @NotNull AttrColumnInfo withOwnerEntity(@Nullable Entity ownerEntity) {
    this.ownerEntity = ownerEntity;
    return this;
  }

  public @Nullable String getName() {
    return name;
  }

  public @Nullable EntityAttribute.MappingType getMappingType() {
    return mappingType;
  }

  public @Nullable EntityAttribute.Cardinality getCardinality() {
    return cardinality;
  }

  public @Nullable Datatype getType() {
    return type;
  }

  public boolean isOwner() {
    return owner;
  }

  public @NotNull UnaryOperator<String> getConverter() {
    return converter;
  }

  public @Nullable Entity getOwnerEntity() {
    return ownerEntity;
  }
}
