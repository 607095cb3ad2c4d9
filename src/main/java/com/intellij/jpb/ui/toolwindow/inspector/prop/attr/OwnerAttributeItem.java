/*
 * Boolean inspector property that moves ownership between the two sides of a relationship. Setting
 * it to true finds the inverse attribute and may generate a physical column name. It then makes
 * the inverse side a non-owner whose mappedBy points here, and commits that side before this one.
 * Setting it to false first makes the opposite side the owner, after a confirmation dialog,
 * creating an inverse attribute when none exists. That step aborts when the opposite side already
 * owns the relationship or the user cancels. setValueAndCommitToPsi then clears or builds the join
 * mapping that matches the new role.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.CommonBundle;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ed.AttrColumnInfo;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem;
import com.intellij.jpb.util.InverseAttributeUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OwnerAttributeItem extends AttributeItem<Boolean> implements BooleanTableItem{

  public OwnerAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
  }

  @Override
  public void setValue_(@Nullable Boolean value){
    EntityAttributeModel attributeModel = getAttribute().getModel();
    if(Boolean.TRUE.equals(value)){
      // The related attribute is looked up before setColumnIfNeeded changes the model.
      EntityAttributePsi relatedAttr = getRelatedAttribute(attributeModel);
      setColumnIfNeeded(attributeModel);
      if(relatedAttr != null){
        EntityAttributeModel relatedAttrModel = relatedAttr.getModel();
        // The inverse side's mappedBy is set to this attribute's name, and its join columns are
        // cleared unless the relationship is many-to-many, where setValueAndCommitToPsi handles
        // the join table instead.
        initMappedBy(relatedAttrModel, attributeModel);
        if (attributeModel.getCardinality() != EntityAttribute.Cardinality.MANY_TO_MANY) {
          relatedAttrModel.setJoinColumns(new LinkedHashMap<>());
        }
        relatedAttrModel.setOwner(false);
        // The related side is committed before this side's own commit at the end of the method.
        commitAttribute(relatedAttrModel, relatedAttr);
      }
    }else{
      // A false result covers three cases: the opposite side is already the owner, the dialog was
      // cancelled, or inverse creation failed; in each case this side is not committed.
      if(!makeOppositeAttributeOwnerIfNeeded(attributeModel)){
        return;
      }
    }
    commitAttributeToPsi(attributeModelToFill -> setValueAndCommitToPsi(attributeModelToFill, value));
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.owner");
  }

  @Override
  @Nullable
  public Boolean doGetValue() {
    return getAttribute().isOwner();
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel attributeModel, @Nullable Boolean value) {
    // A null value counts as not owner.
    boolean isOwner = Boolean.TRUE.equals(value);
    attributeModel.setOwner(isOwner);
    EntityAttribute.Cardinality cardinality = attributeModel.getCardinality();
    Datatype type = attributeModel.getType();
    // Non-entity types only get the owner flag; the join mapping and mappedBy are left alone.
    if(type instanceof Entity){
      EntityAttributePsi relatedAttr = getRelatedAttribute(attributeModel);
      if(!isOwner){ //this side is not the owner: clear the join mapping and set mappedBy
        // Many-to-many keeps its mapping in a join table, which is reset to the null annotation;
        // the other cardinalities drop their join columns.
        if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) {
          attributeModel.setJoinTable(JoinTable.NULL_ANNOTATION);
        } else {
          attributeModel.setJoinColumns(new LinkedHashMap<>());
        }
        // An existing mappedBy is kept; one is derived from the related attribute only when it is
        // empty.
        if(StringUtil.isEmpty(attributeModel.getMappedBy())){
          initMappedBy(attributeModel, relatedAttr);
        }
      } else {//this side becomes the owner, the opposite side loses its join table
        EntityUtil.makeAttributeOwner(attributeModel, relatedAttr, getAttribute().getEntity(), project);
        // For many-to-many, the opposite side's join table is also cleared and committed
        // separately.
        if (relatedAttr != null && cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) {
          EntityAttributeModel relatedAttrModel = relatedAttr.getModel();
          relatedAttrModel.setJoinTable(JoinTable.NULL_ANNOTATION);
          commitAttribute(relatedAttrModel, relatedAttr);
        }
      }
    }
  }

  /**
   * Copies the referenced attribute's name into mappedBy.
   */
  private void initMappedBy(EntityAttributeModel attributeModel, EntityAttribute referencedAttribute) {
    attributeModel.setMappedBy(referencedAttribute.getName());
  }

  /**
   * Searches this attribute's entity, using the cardinality converted by
   * getCardinalityForMappedBy, and casts the result; callers check it for null.
   */
  private EntityAttributePsi getRelatedAttribute(EntityAttributeModel attributeModel) {
    return (EntityAttributePsi) EntityDesignHelper.getRelatedAttr(getAttribute().getEntity(), attributeModel,
        EntityDesignHelper.getCardinalityForMappedBy(attributeModel.getCardinality()), true);
  }

  /**
   * Only one-to-one and one-to-many get a generated physical column name, built from the
   * attribute's name, mapping type, cardinality and type with the default converter and owning
   * entity; other cardinalities are untouched.
   */
  private void setColumnIfNeeded(EntityAttributeModel attribute) {
    EntityAttribute.Cardinality cardinality = attribute.getCardinality();
    if (cardinality == EntityAttribute.Cardinality.ONE_TO_ONE || cardinality == EntityAttribute.Cardinality.ONE_TO_MANY) {
      EntityDesignHelper designHelper = EntityDesignHelper.getInstance(project);
      String columnName = designHelper.generateAttributeColumnName(new AttrColumnInfo(
          attribute.getName(), attribute.getMappingType(), cardinality, attribute.getType(), true)
          .withConverter(designHelper.creteDefaultAttrColumnConverter())
          .withOwnerEntity(getAttribute().getEntity()));
      attribute.setColumnPhysical(columnName);
    }
  }

  /**
   * Returns true only when the caller should go on to commit this side as a non-owner.
   */
  private boolean makeOppositeAttributeOwnerIfNeeded(EntityAttributeModel attributeModel) {
    EntityAttributePsi relatedAttr = getRelatedAttribute(attributeModel);

    if(relatedAttr != null && relatedAttr.isOwner()){
      return false;
    }

    // The confirmation is shown before any model change in this method.
    int result = Messages.showOkCancelDialog(JpaModelBundle.message("AttributePropertiesPanel.warningOwningSide"),
        JpaBuddyBundle.message("ConfirmDialog.title"), CommonBundle.getContinueButtonText(),
        CommonBundle.getCancelButtonText(), Messages.getInformationIcon());

    if(result == Messages.CANCEL){
      return false;
    }

    if (relatedAttr == null) {
      // The owner flag is flipped, true becoming false, before the model is passed to
      // createInverseAttribute.
      attributeModel.setOwner(!attributeModel.isOwner());
      EntityAttribute inverseAttribute =
          InverseAttributeUtils.createInverseAttribute(attributeModel, getAttribute().getEntity(), true);
      if(inverseAttribute != null) {
        initMappedBy(attributeModel, inverseAttribute);
      } else {
        // No inverse attribute could be created, so the whole change is abandoned.
        return false;
      }
    } else {
      EntityAttributeModel model = relatedAttr.getModel();
      // This cast assumes this attribute's type is an Entity; the opposite side is made owner and
      // committed before the caller commits this side.
      EntityUtil.makeAttributeOwner(model, attributeModel, (Entity) attributeModel.getType(), project);
      commitAttribute(model, relatedAttr);
    }
    return true;
  }
}
