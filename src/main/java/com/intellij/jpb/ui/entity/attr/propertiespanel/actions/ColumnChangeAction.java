/*
 * Propagates a column rename from the form to the attribute model. When a previous column name
 * existed and differs from the new one, the entity's indexes are updated before the attribute's
 * column is overwritten.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.util.text.StringUtil;

public class ColumnChangeAction implements PropertyAction {

  private final JpaAttributeForm        props;
  private final EntityAttributeModel attributePrev;
  private final EntityModel         entity;

  public ColumnChangeAction(JpaAttributeForm props, EntityAttributeModel attributePrev, EntityModel entity) {
    this.props = props;
    this.attributePrev = attributePrev;
    this.entity = entity;
  }

  @Override
  public void fire(String propertyId) {
    String column = (String) props.getPropertyValue(propertyId);

    String prevColumn = attributePrev.getColumn();
    // The index update needs the old name, so it runs before setColumn. It is skipped when there
    // was no non-blank previous name or when the name is unchanged. For example, "code" to
    // "code_v2" calls updateColumnInIndex("code", "code_v2", entity), while a first assignment
    // does not; a null new column is still passed through.
    if (!StringUtil.isEmptyOrSpaces(prevColumn) && !prevColumn.equals(column)) {
      EntityDesignHelper.updateColumnInIndex(prevColumn, column, entity);
    }
    // The column is stored in every case, including unchanged or null values.
    attributePrev.setColumn(column);
  }
}
