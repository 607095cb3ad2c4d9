package com.intellij.jpa.jpb.model.core.backend.ed.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Kotlin form: {@code @a.b.Mapping(source = "x", target = "y")}, arrays in brackets, nested annotations
 * without '@'. A '$' in a string literal is escaped so it is not read as a template.
 */
public class KotlinAnnotationRenderer extends AnnotationRenderer {

  @Override
  protected @NotNull String renderNested(@NotNull AnnotationModel model) {
    return render(model).substring(1);
  }

  @Override
  protected @NotNull String arrayStart() {
    return "[";
  }

  @Override
  protected @NotNull String arrayEnd() {
    return "]";
  }

  @Override
  protected @NotNull String quote(@NotNull String value) {
    return super.quote(value).replace("$", "\\$");
  }
}
