package com.intellij.jpa.jpb.model.backend.ed.annotation;

import com.intellij.jpa.jpb.model.util.HProjectUtils;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the annotations the model reads and writes.
 */
public final class AnnotationHelper {
  private static final String[] BEAN_VALIDATION_PACKAGES = {"jakarta.validation.constraints", "javax.validation.constraints"};

  /**
   * Bean Validation constraints, by simple name.
   */
  private static final String[] BEAN_VALIDATION_CONSTRAINTS = {
    "NotNull", "NotEmpty", "NotBlank", "Null", "Size", "Min", "Max", "DecimalMin", "DecimalMax", "Digits", "Pattern", "Email",
    "Past", "PastOrPresent", "Future", "FutureOrPresent", "Positive", "PositiveOrZero", "Negative", "NegativeOrZero",
    "AssertTrue", "AssertFalse"};

  /**
   * Hibernate Validator constraints, by qualified name.
   */
  private static final String[] HIBERNATE_CONSTRAINTS = {
    "org.hibernate.validator.constraints.Length", "org.hibernate.validator.constraints.Range",
    "org.hibernate.validator.constraints.URL", "org.hibernate.validator.constraints.Currency",
    "org.hibernate.validator.constraints.LuhnCheck", "org.hibernate.validator.constraints.CreditCardNumber",
    "org.hibernate.validator.constraints.UUID", "org.hibernate.validator.constraints.time.DurationMin",
    "org.hibernate.validator.constraints.time.DurationMax"};

  private AnnotationHelper() {
  }

  /**
   * The constraint annotations of attributes that the project's libraries provide: simple name to
   * qualified name. Bean Validation comes from jakarta.validation when present, else javax.validation.
   */
  public static @NotNull Map<String, String> getAttrAnnotations(@NotNull Project project) {
    Map<String, String> result = new LinkedHashMap<>();
    for (String pkg : BEAN_VALIDATION_PACKAGES) {
      if (!HProjectUtils.isClassAvailableInLibraries(project, null, pkg + ".NotNull")) continue;
      for (String name : BEAN_VALIDATION_CONSTRAINTS) {
        String fqn = pkg + "." + name;
        if (!result.containsKey(name) && HProjectUtils.isClassAvailableInLibraries(project, null, fqn)) {
          result.put(name, fqn);
        }
      }
      break;
    }
    for (String fqn : HIBERNATE_CONSTRAINTS) {
      String name = fqn.substring(fqn.lastIndexOf('.') + 1);
      if (!result.containsKey(name) && HProjectUtils.isClassAvailableInLibraries(project, null, fqn)) {
        result.put(name, fqn);
      }
    }
    return result;
  }

  /**
   * The text as a Java string literal, e.g. {@code name} gives {@code "name"}, with quotes and
   * backslashes escaped.
   */
  public static @NotNull String wrap(@NotNull String text) {
    return "\"" + AnnotationInfo.escape(text) + "\"";
  }
}
