package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A sequence of the entity's own: a generator named after the entity ({@code order_seq} for Order) declared on
 * the id attribute, with the sequence name the naming strategy makes of {@code Order_SEQ}.
 */
public class GenerateForEntityItem extends SequenceItem {
  public static final String NAME = "Generate for entity";

  private final Project project;

  public GenerateForEntityItem(@NotNull Project project) {
    this.project = project;
  }

  @Override
  public @NotNull String getName() {
    return NAME;
  }

  @Override
  public void doUpdate(@NotNull EntityAttributeModel idAttribute, @NotNull EntityModel entityModel) {
    String className = StringUtil.notNullize(entityModel.getClassName());
    String sequenceName = PhysicalNamingStrategy.getInstance(project).toSequenceName(className + "_SEQ");
    idAttribute.setGeneratorName(StringUtil.decapitalize(className) + "_seq");
    idAttribute.setSequenceOrTableGeneratorName(sequenceName);
    idAttribute.setSequenceGeneratorOnAttribute(true);
    idAttribute.setAllocationSize(1);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GenerateForEntityItem;
  }

  @Override
  public int hashCode() {
    return NAME.hashCode();
  }
}
