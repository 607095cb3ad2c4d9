/*
 * Resolves a dotted attribute path against a bean model. The path is split on dots, and every
 * segment but the last is followed as an entity-typed attribute to reach the bean that owns the
 * attribute. The last segment is then looked up on that bean, and null comes back as soon as a
 * step cannot be resolved.
 */
package com.intellij.jpb.util.autocomplete;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpb.pojo.EntityPojoBean;
import com.intellij.jpb.pojo.PojoBean;
import com.intellij.jpb.pojo.PsiClassPojoBean;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntitySuggestionHelper {

  @Nullable
  public static EntityAttribute findAttributeByPath(@NotNull PojoBean entity,
                                                    @NotNull String attributePath) {
    // String.split drops trailing empty strings, so "a.b." yields ["a","b"].
    String[] parts = attributePath.split("\\.");
    if (StringUtil.contains(attributePath, ".")) {
      // get the entity that holds the attribute
      String[] traversedFields = getTraversedFields(attributePath, parts);

      final PojoBean attrOwnerEntity = getTargetEntity(entity, traversedFields);

      // look up the attribute in its holder
      return attrOwnerEntity == null ? null : attrOwnerEntity.getAttribute(parts[parts.length - 1]);
    }
    else {
      return entity.getAttribute(parts[parts.length - 1]);
    }
  }

  public static String[] getTraversedFields(String attrPath, String[] parts) {
    // Examples: "a" gives no fields, "a.b" gives ["a"], and "a.b." gives ["a","b"], because a
    // trailing dot means every segment is traversed.
    return (parts.length == 1 && !attrPath.endsWith(".")) ? new String[0] : attrPath.endsWith(".") ? parts : Arrays.copyOf(parts, parts.length - 1);
  }

  @Nullable
  public static PojoBean getTargetEntity(PojoBean owner, String[] traversedFields) {
    if (traversedFields.length == 0) {
      return owner;
    }

    PojoBean curEntity = owner;
    for (int i = 0; i < traversedFields.length; i++) {
      String traversedField = traversedFields[i];
      EntityAttribute attribute = curEntity == null ? null : curEntity.getAttribute(traversedField);
      if (attribute == null) return null;

      // A segment whose type is not an Entity, such as a scalar, cannot be traversed further.
      if (!(attribute.getType() instanceof Entity attributeType)) {
        return null;
      }
      // PSI-backed models return their own bean, while other entities are wrapped in a new
      // EntityPojoBean.
      curEntity =
        attributeType instanceof PsiClassPojoBean.PojoEntityModel
        ? ((PsiClassPojoBean.PojoEntityModel)attributeType).getPojoBean()
        : new EntityPojoBean(attributeType);
      // stop after the last traversed field, even if an earlier one has the same name
      if (i == traversedFields.length - 1) {
        return curEntity;
      }
    }

    return null;
  }

}
