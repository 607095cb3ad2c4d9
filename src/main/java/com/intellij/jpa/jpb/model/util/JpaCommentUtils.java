package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills the class comment templates of the settings ("DTO for {@link ${ENTITY_FQN}}").
 */
public final class JpaCommentUtils {
  private JpaCommentUtils() {
  }

  /** The template with ${ENTITY_FQN} and ${ENTITY_NAME} replaced by the entity's names. */
  public static @NotNull String completeClassCommentText(@NotNull Project project, @Nullable String entityFqn, @Nullable String template) {
    if (template == null) return "";
    String fqn = entityFqn == null ? "" : entityFqn;
    String name = fqn.substring(fqn.lastIndexOf('.') + 1);
    return template.replace("${ENTITY_FQN}", fqn).replace("${ENTITY_NAME}", name);
  }
}
