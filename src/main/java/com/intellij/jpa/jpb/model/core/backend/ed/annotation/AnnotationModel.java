package com.intellij.jpa.jpb.model.core.backend.ed.annotation;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A language-neutral annotation: its fully qualified name and its parameters in the order they were added.
 * Renderers ({@link JavaAnnotationRenderer}, {@link KotlinAnnotationRenderer}) turn it into source text.
 */
public final class AnnotationModel {
  private final String fqn;
  private final List<Parameter> parameters;

  private AnnotationModel(String fqn, List<Parameter> parameters) {
    this.fqn = fqn;
    this.parameters = Collections.unmodifiableList(parameters);
  }

  public static @NotNull Builder builder(@NotNull String fqn) {
    return new Builder(fqn);
  }

  public @NotNull String getFqn() {
    return fqn;
  }

  public @NotNull List<Parameter> getParameters() {
    return parameters;
  }

  /**
   * One named parameter. The value is a String (written as a string literal when {@code quoted}, else as it is,
   * e.g. an enum constant), a Number or Boolean (written as it is), an {@link ArrayParameter} or a nested
   * {@link AnnotationModel}.
   */
  public record Parameter(@NotNull String name, @NotNull Object value, boolean quoted) {
  }

  public static final class Builder {
    private final String fqn;
    private final List<Parameter> parameters = new ArrayList<>();

    private Builder(String fqn) {
      this.fqn = fqn;
    }

    /** Adds a string value written as a string literal. */
    public @NotNull Builder add(@NotNull String name, @NotNull String value) {
      return add(name, value, true);
    }

    /** Adds a string value, written as a literal when {@code quoted}, else as source text (a constant). */
    public @NotNull Builder add(@NotNull String name, @NotNull String value, boolean quoted) {
      parameters.add(new Parameter(name, value, quoted));
      return this;
    }

    public @NotNull Builder add(@NotNull String name, int value) {
      parameters.add(new Parameter(name, value, false));
      return this;
    }

    public @NotNull Builder add(@NotNull String name, boolean value) {
      parameters.add(new Parameter(name, value, false));
      return this;
    }

    public @NotNull Builder add(@NotNull String name, @NotNull ArrayParameter value) {
      parameters.add(new Parameter(name, value, false));
      return this;
    }

    public @NotNull Builder add(@NotNull String name, @NotNull AnnotationModel value) {
      parameters.add(new Parameter(name, value, false));
      return this;
    }

    public @NotNull AnnotationModel build() {
      return new AnnotationModel(fqn, new ArrayList<>(parameters));
    }
  }
}
