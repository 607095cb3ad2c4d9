package com.intellij.jpa.jpb.model.backend.ed.annotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An annotation to add to a declaration: its qualified name and its attributes.
 */
public class AnnotationInfo implements Annotation {
  private final String fqn;
  private final List<AnnotationAttribute> attributes;

  public AnnotationInfo(@NotNull String fqn, AnnotationAttribute... attributes) {
    this.fqn = fqn;
    this.attributes = new ArrayList<>(Arrays.asList(attributes));
  }

  /**
   * For Kotlin callers passing an array rather than spreading it; every element must be an
   * {@link AnnotationAttribute}.
   */
  public AnnotationInfo(@NotNull String fqn, Object[] attributes) {
    this.fqn = fqn;
    this.attributes = new ArrayList<>();
    for (Object attribute : attributes) {
      this.attributes.add((AnnotationAttribute)attribute);
    }
  }

  public String getFqn() {
    return fqn;
  }

  public String getShortName() {
    return fqn.substring(fqn.lastIndexOf('.') + 1);
  }

  public List<AnnotationAttribute> getAttributes() {
    return attributes;
  }

  @Override
  public String toAnnotation(GenerationStrategy strategy) {
    StringBuilder text = new StringBuilder("@").append(fqn);
    if (!attributes.isEmpty()) {
      text.append('(');
      for (int i = 0; i < attributes.size(); i++) {
        AnnotationAttribute attribute = attributes.get(i);
        if (i > 0) text.append(", ");
        // A lone "value" attribute is written without its name.
        if (!(attributes.size() == 1 && "value".equals(attribute.getName()))) {
          text.append(attribute.getName()).append(" = ");
        }
        text.append(attribute.getValueText(strategy));
      }
      text.append(')');
    }
    return text.toString();
  }

  @Override
  public String toString() {
    return toAnnotation(GenerationStrategy.JAVA);
  }

  /**
   * The text escaped for a string literal: backslash, quote and control characters.
   */
  static String escape(String text) {
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': result.append("\\\\"); break;
        case '"': result.append("\\\""); break;
        case '\n': result.append("\\n"); break;
        case '\r': result.append("\\r"); break;
        case '\t': result.append("\\t"); break;
        default: result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * An attribute of an annotation: its name and how its value is written.
   */
  public abstract static class AnnotationAttribute {
    private final String name;

    protected AnnotationAttribute(@NotNull String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    /**
     * The value as source text in the given language.
     */
    public abstract String getValueText(GenerationStrategy strategy);
  }

  /**
   * A string value, e.g. {@code value = "text"}.
   */
  public static class StringValueAttribute extends AnnotationAttribute {
    private final String value;

    public StringValueAttribute(String value) {
      this("value", value);
    }

    public StringValueAttribute(@NotNull String name, String value) {
      super(name);
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String getValueText(GenerationStrategy strategy) {
      String escaped = escape(value == null ? "" : value);
      if (strategy == GenerationStrategy.KOTLIN) escaped = escaped.replace("$", "\\$");
      return "\"" + escaped + "\"";
    }
  }

  /**
   * A class value given by its qualified name, e.g. {@code value = Foo.class} (Java) or
   * {@code value = Foo::class} (Kotlin). A name that already ends with the class access is kept.
   */
  public static class ClassValueAttribute extends AnnotationAttribute {
    private final String className;

    public ClassValueAttribute(String className) {
      this("value", className);
    }

    public ClassValueAttribute(@NotNull String name, String className) {
      super(name);
      this.className = className;
    }

    public String getClassName() {
      return className;
    }

    @Override
    public String getValueText(GenerationStrategy strategy) {
      if (className.endsWith(".class") || className.endsWith("::class")) {
        String bare = className.endsWith(".class")
                      ? className.substring(0, className.length() - ".class".length())
                      : className.substring(0, className.length() - "::class".length());
        return bare + (strategy == GenerationStrategy.KOTLIN ? "::class" : ".class");
      }
      return className + (strategy == GenerationStrategy.KOTLIN ? "::class" : ".class");
    }
  }
}
