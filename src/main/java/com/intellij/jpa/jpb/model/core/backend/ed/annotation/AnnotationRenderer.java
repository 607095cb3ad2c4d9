/*
 * Turns an AnnotationModel into text. render writes '@', the qualified name and, when there are
 * parameters, a parenthesised list of name = value pairs. renderValue formats each value and
 * recurses into arrays and nested annotations. Subclasses supply the array brackets and the nested
 * form, and may change quoting.
 */
package com.intellij.jpa.jpb.model.core.backend.ed.annotation;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Renders an {@link AnnotationModel} as the annotation's source text in one language, with fully qualified
 * names (callers shorten the references after inserting the text).
 */
public abstract class AnnotationRenderer {

  public @NotNull String render(@NotNull AnnotationModel model) {
    StringBuilder text = new StringBuilder("@").append(model.getFqn());
    List<AnnotationModel.Parameter> parameters = model.getParameters();
    // An annotation without parameters gets no parentheses: @a.b.Id, not @a.b.Id().
    if (parameters.isEmpty()) return text.toString();
    text.append('(');
    for (int i = 0; i < parameters.size(); i++) {
      AnnotationModel.Parameter parameter = parameters.get(i);
      if (i > 0) text.append(", ");
      text.append(parameter.name()).append(" = ");
      text.append(renderValue(parameter.value(), parameter.quoted()));
    }
    return text.append(')').toString();
  }

  protected @NotNull String renderValue(@NotNull Object value, boolean quoted) {
    if (value instanceof ArrayParameter array) {
      StringBuilder text = new StringBuilder(arrayStart());
      List<?> values = array.getValues();
      for (int i = 0; i < values.size(); i++) {
        if (i > 0) text.append(", ");
        // Inside an array only String elements are quoted, whatever the parameter's flag; values
        // ["a", 3] become {"a", 3} in the Java form.
        text.append(renderValue(values.get(i), values.get(i) instanceof String));
      }
      return text.append(arrayEnd()).toString();
    }
    if (value instanceof AnnotationModel nested) return renderNested(nested);
    if (value instanceof String string) return quoted ? quote(string) : string;
    return String.valueOf(value);
  }

  /** A nested annotation inside another annotation's parameter. */
  protected abstract @NotNull String renderNested(@NotNull AnnotationModel model);

  protected abstract @NotNull String arrayStart();

  protected abstract @NotNull String arrayEnd();

  protected @NotNull String quote(@NotNull String value) {
    // Escapes only double quote, backslash, newline and tab; other characters, other control
    // characters included, are copied unchanged.
    StringBuilder text = new StringBuilder("\"");
    for (char c : value.toCharArray()) {
      switch (c) {
        case '"' -> text.append("\\\"");
        case '\\' -> text.append("\\\\");
        case '\n' -> text.append("\\n");
        case '\t' -> text.append("\\t");
        default -> text.append(c);
      }
    }
    return text.append('"').toString();
  }
}
