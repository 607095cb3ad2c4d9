/*
 * Groups entities in a combo box by a prefix taken from the entity name, or else by the package
 * segment before a trailing "entity" package, and sorts items so that each group stays together.
 * The constructor hands getGroup to the parent combo, and setItems sends every list through
 * sortItems first, so grouping and ordering follow the same rule. Cell text is the class name,
 * with the entity name added in brackets when index is -1.
 */
package com.intellij.jpb.ui.entity;

import com.google.common.collect.ComparisonChain;
import com.intellij.jpa.jpb.model.model.BaseEntity;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.ui.entity.SGroupCombo;

import java.util.List;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class SGroupEntityCombo<T extends Entity> extends SGroupCombo<T> {

  public static String GROUP_OTHER = "other";

  public SGroupEntityCombo() {
    super(item -> getGroup(item));
  }

  @Override
  public void setItems(@NotNull List<T> items) {
    super.setItems(sortItems(items));
  }

  /**
   * Sort keys in order: entities outside the "other" group come before it, since compareFalseFirst
   * puts false first. Within that, non-BaseEntity items come before BaseEntity ones, then items
   * are ordered by group name and then by class name.
   */
  protected List<T> sortItems(List<T> items) {
    return StreamEx.of(items)
      .sorted((e1, e2) -> ComparisonChain.start()
        .compareFalseFirst(getGroup(e1).equals(GROUP_OTHER), getGroup(e2).equals(GROUP_OTHER))
        .compareFalseFirst(e1 instanceof BaseEntity, e2 instanceof BaseEntity)
        .compare(getGroup(e1), getGroup(e2))
        .compare(e1.getClassName(), e2.getClassName())
        .result()
      )
      .toList();
  }

  /**
   * Tries a name prefix first and falls back to the package. For example, "Shop_Order" gives
   * "Shop", and "Order" in package "com.shop.entity" gives "shop". Anything else gives
   * GROUP_OTHER.
   */
  public static <T extends Entity> String getGroup(T entity) {
    String name = entity.getName();
    if (name != null) {
      int dIndex = name.indexOf('$');
      int uIndex = name.indexOf('_');

      int separatorIndex;
      // The earlier of '$' and '_' wins when both appear after the first character, so "A$B_C"
      // splits at '$' and gives "A".
      if (dIndex > 0 && uIndex > 0) {
        separatorIndex = Math.min(dIndex, uIndex);
      }
      else if (uIndex > 0) {
        separatorIndex = uIndex;
      }
      else {
        // When neither uIndex nor dIndex is positive, dIndex here is -1 or 0, and the check below
        // rejects it.
        separatorIndex = dIndex;
      }

      // A separator at position 0 or in the last position yields no prefix, so "_Order" and
      // "Order_" fall through to the package rule.
      if (separatorIndex > 0 && separatorIndex != name.length() - 1) {
        return name.substring(0, separatorIndex);
      }
    }

    String packageName = entity.getPackageName();
    if (packageName != null && StringUtils.endsWith(packageName, "entity")) {
      int endDotIndex = packageName.lastIndexOf('.');
      // For "com.shop.entity", endDotIndex is 8 and startDotIndex is 3, so the substring is
      // "shop". For a bare "entity", both indices are -1 and the check below skips it.
      int startDotIndex = packageName.lastIndexOf('.', endDotIndex - 1);
      if (endDotIndex > startDotIndex) {
        return StringUtils.substring(packageName, startDotIndex + 1, endDotIndex);
      }
    }
    return GROUP_OTHER;
  }

  @Override protected String getCellText(Entity value, int index) {
    if (value != null) {
      String text = value.getClassName();
      // Only calls with index -1 append the entity name, so "Order" becomes "Order [Shop_Order]".
      if (index == -1 && value.getName() != null) {
        text += " [" + value.getName() + "]";
      }
      return text;
    }
    return "";
  }
}
