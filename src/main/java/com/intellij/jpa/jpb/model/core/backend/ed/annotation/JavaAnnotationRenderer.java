package com.intellij.jpa.jpb.model.core.backend.ed.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Java form: {@code @a.b.Mapping(source = "x", target = "y")}, arrays in braces, nested annotations with '@'.
 */
public class JavaAnnotationRenderer extends AnnotationRenderer {

  @Override
  protected @NotNull String renderNested(@NotNull AnnotationModel model) {
    return render(model);
  }

  @Override
  protected @NotNull String arrayStart() {
    return "{";
  }

  @Override
  protected @NotNull String arrayEnd() {
    return "}";
  }
}
