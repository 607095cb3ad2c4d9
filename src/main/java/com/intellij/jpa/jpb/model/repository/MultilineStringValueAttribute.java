package com.intellij.jpa.jpb.model.repository;

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo;
import com.intellij.jpa.jpb.model.backend.ed.annotation.Annotation.GenerationStrategy;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The {@code value} of an annotation whose text may hold line breaks: each line becomes a string literal and the
 * literals are joined with {@code +}, e.g. a query split before its {@code where}.
 */
public class MultilineStringValueAttribute extends AnnotationInfo.AnnotationAttribute {
  private final String value;
  private final GenerationStrategy strategy;

  public MultilineStringValueAttribute(@NotNull String value, @NotNull PsiElement context) {
    super("value");
    this.value = value;
    this.strategy = "kotlin".equalsIgnoreCase(context.getLanguage().getID()) ? GenerationStrategy.KOTLIN : GenerationStrategy.JAVA;
  }

  /** The value as written in the language of the context element. */
  @Override
  public String toString() {
    return getValueText(strategy);
  }

  @Override
  public String getValueText(GenerationStrategy strategy) {
    StringBuilder text = new StringBuilder();
    for (String line : value.split("\n", -1)) {
      if (text.length() > 0) text.append(" +\n");
      text.append(new AnnotationInfo.StringValueAttribute(line).getValueText(strategy));
    }
    return text.toString();
  }
}
