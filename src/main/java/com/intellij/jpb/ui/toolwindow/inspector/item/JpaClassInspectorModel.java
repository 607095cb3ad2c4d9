package com.intellij.jpb.ui.toolwindow.inspector.item;

import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An inspector model backed by a class (an entity, a repository), whose name and package the
 * inspector edits.
 */
public interface JpaClassInspectorModel extends InspectorModel {
  @Nullable PsiClass getPsiClass();

  @NotNull String getClassName();

  @NotNull String getPackageName();
}
