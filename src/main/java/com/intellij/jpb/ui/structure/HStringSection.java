package com.intellij.jpb.ui.structure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group node of the JPA Structure tree: a fixed text (its value) with an icon.
 */
public abstract class HStringSection extends HSection<String> {
  private final Icon icon;

  protected HStringSection(@NotNull Project project, @NotNull String text, @Nullable Icon icon) {
    super(project, text);
    this.icon = icon;
  }

  @Override
  protected void update(@NotNull PresentationData presentation) {
    presentation.setPresentableText(getValue());
    presentation.setIcon(icon);
  }
}
