/*
 * Exposes a relationship attribute's mappedBy value as a drop-down property in the inspector
 * table. Reading returns the attribute's current mappedBy. The option list is built from candidate
 * attribute names on the target entity, plus the current value and a final create entry. Picking
 * the create entry creates an inverse attribute and stores its name. Any other pick is stored as
 * it is.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.jpb.util.InverseAttributeUtils;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MappedByAttributeItem extends AttributeItem<String> implements OptionsTableItem<String> {

  /**
   * Sentinel option text, always added last by calculateOptions; setValue_ treats it as a command
   * to create an inverse attribute rather than as a name to store.
   */
  public static final String CREATE_ITEM = "create inverse attribute ...";

  public MappedByAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.mappedBy");
  }

  @Override
  @Nullable
  public String doGetValue() {
    return getAttribute().getMappedBy();
  }

  @Override
  public void setValue_(@Nullable String value){
    // Comparing from the constant side means a null value falls through to the else branch instead
    // of throwing.
    if(CREATE_ITEM.equals(value)){
      EntityAttributeModel attributeModel = getAttribute().getModel();
      // The model is marked as non-owner before it is handed to createInverseAttribute.
      attributeModel.setOwner(false);
      EntityAttribute inverseAttribute =
          InverseAttributeUtils.createInverseAttribute(attributeModel, getAttribute().getEntity(), true);
      // When creation returns null, no commit happens and mappedBy keeps its previous value.
      if(inverseAttribute != null) {
        commitAttributeToPsi(attr -> attr.setMappedBy(inverseAttribute.getName()));
      }
    } else {
      // Any other choice, including null, is written to mappedBy unchanged.
      commitAttributeToPsi(attributeModel -> attributeModel.setMappedBy(value));
    }
  }

  @Override
  public LinkedHashSet<String> getOptions() {
    return calculateOptions();
  }

  @NotNull
  private LinkedHashSet<String> calculateOptions(){
    // A LinkedHashSet keeps insertion order and drops duplicates, so candidates come first, then
    // the current value if it is not already listed, then CREATE_ITEM.
    LinkedHashSet<String> newValues = new LinkedHashSet<>();
    Datatype type = getAttribute().getType();

    // Attributes whose type is not an entity get an empty list, without even the create entry.
    if(!(type instanceof Entity)){
      return newValues;
    }
    EntityPsi thisEntity = getAttribute().getEntity();
    EntityAttribute.Cardinality cardinality = EntityDesignHelper.getCardinalityForMappedBy(getAttribute().getCardinality());

    newValues.addAll(EntityDesignHelper.getMappedByAttributes(thisEntity, (Entity) type, null, cardinality));
    String mappedBy = getAttribute().getMappedBy();
    // The current value is added so it stays selectable even when it is not among the candidates;
    // it may be null here.
    newValues.add(mappedBy);
    newValues.add(CREATE_ITEM);
    // Nulls are removed while order is kept; for example, candidates {"orders"} with a null
    // mappedBy give ["orders", CREATE_ITEM].
    return StreamEx.of(newValues)
        .nonNull()
        .collect(Collectors.toCollection(LinkedHashSet::new));
  }
}
