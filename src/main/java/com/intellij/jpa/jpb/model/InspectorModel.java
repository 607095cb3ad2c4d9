package com.intellij.jpa.jpb.model;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the inspector shows and edits: an entity, a repository, an index... backed by a PSI element
 * while it is still valid.
 */
public interface InspectorModel {
  @Nullable PsiElement getPsiElement();

  /** Whether the element behind the model is gone, so the model must be rebuilt. */
  boolean isExpired();

  @NotNull InfoPresentation getPresentation();

  /** Whether the inspector must reload the model even though its source text is unchanged. */
  default boolean isUpdateRequired() {
    return false;
  }

  /** The inspector's header for a model: a title, a short description (its kind or type) and an icon. */
  final class InfoPresentation {
    private final String title;
    private final String description;
    private final Icon icon;

    public InfoPresentation(String title, String description, Icon icon) {
      this.title = title;
      this.description = description;
      this.icon = icon;
    }

    public String getTitle() {
      return title;
    }

    public String getDescription() {
      return description;
    }

    public Icon getIcon() {
      return icon;
    }
  }
}
