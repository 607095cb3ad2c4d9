// Stand-in for the IntelliJ Platform's Annotation: a highlight an annotator made: severity, range,
// message and fixes (each fix with the problem it answers).
package com.intellij.lang.annotation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Annotation {
  /** A fix of an annotation, with the problem descriptor it is applied on, and the range where it is offered. */
  public record Fix(@NotNull LocalQuickFix fix, @Nullable ProblemDescriptor descriptor, @NotNull TextRange range) {
  }

  private final HighlightSeverity severity;
  private final String message;
  private final TextRange range;
  private final List<Fix> fixes;

  public Annotation(@NotNull HighlightSeverity severity, @NotNull String message, @NotNull TextRange range, @NotNull List<Fix> fixes) {
    this.severity = severity;
    this.message = message;
    this.range = range;
    this.fixes = List.copyOf(fixes);
  }

  public @NotNull HighlightSeverity getSeverity() {
    return severity;
  }

  public @NotNull String getMessage() {
    return message;
  }

  public int getStartOffset() {
    return range.getStartOffset();
  }

  public int getEndOffset() {
    return range.getEndOffset();
  }

  public @NotNull TextRange getRange() {
    return range;
  }

  public @NotNull List<Fix> getFixes() {
    return fixes;
  }

  @Override
  public String toString() {
    return severity + " " + range + ": " + message;
  }
}
