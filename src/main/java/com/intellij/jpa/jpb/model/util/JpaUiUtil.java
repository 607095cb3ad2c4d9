package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiClass;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * Small UI helpers of the model module.
 */
public final class JpaUiUtil {
  private JpaUiUtil() {
  }

  /**
   * The icon shown for an entity class in lists and trees: the class's own icon; null for no class.
   */
  public static @Nullable Icon getIconForEntity(@Nullable PsiClass entityClass) {
    return entityClass == null ? null : entityClass.getIcon(Iconable.ICON_FLAG_READ_STATUS);
  }
}
