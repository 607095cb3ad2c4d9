package com.intellij.jpa.jpb.model.backend.ed.annotation;

/**
 * A model of an annotation that can be written as source text.
 */
public interface Annotation {
  /**
   * The language the annotation text is generated for.
   */
  enum GenerationStrategy {
    JAVA,
    KOTLIN
  }

  /**
   * The annotation as source text, e.g. {@code @Name(value = "x")}.
   */
  String toAnnotation(GenerationStrategy strategy);
}
