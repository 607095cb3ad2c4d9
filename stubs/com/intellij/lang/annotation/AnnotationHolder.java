// Stand-in for the IntelliJ Platform's AnnotationHolder: what an annotator adds its highlights to, through
// builders (newAnnotation(..).range(..).newLocalQuickFix(..).registerFix().create()).
package com.intellij.lang.annotation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnnotationHolder {
  private final List<Annotation> annotations = new ArrayList<>();
  private PsiElement currentElement;

  /** The element the annotator is called for now: the default range of a new annotation. */
  public void setCurrentElement(@NotNull PsiElement element) {
    currentElement = element;
  }

  public @NotNull List<Annotation> getAnnotations() {
    return annotations;
  }

  public @NotNull AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message) {
    return new AnnotationBuilder(severity, message, currentElement == null ? null : currentElement.getTextRange());
  }

  public @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity) {
    return newAnnotation(severity, "");
  }

  /** Builds one annotation; create() adds it to the holder. */
  public final class AnnotationBuilder {
    private final HighlightSeverity severity;
    private final String message;
    private TextRange range;
    private final List<Annotation.Fix> fixes = new ArrayList<>();

    private AnnotationBuilder(HighlightSeverity severity, String message, TextRange range) {
      this.severity = severity;
      this.message = message;
      this.range = range;
    }

    public @NotNull AnnotationBuilder range(@NotNull TextRange range) {
      this.range = range;
      return this;
    }

    public @NotNull AnnotationBuilder range(@NotNull PsiElement element) {
      return range(element.getTextRange());
    }

    public @NotNull FixBuilder newLocalQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor problemDescriptor) {
      return new FixBuilder(this, fix, problemDescriptor);
    }

    public void create() {
      // Each call adds another annotation, so calling create() twice gives two; the platform's
      // builder throws on a second create().
      annotations.add(new Annotation(severity, message, range == null ? new TextRange(0, 0) : range, fixes));
    }
  }

  /** Builds one fix of an annotation; registerFix() adds it and goes back to the annotation. */
  public final class FixBuilder {
    private final AnnotationBuilder annotation;
    private final LocalQuickFix fix;
    private final ProblemDescriptor descriptor;
    private TextRange range;

    private FixBuilder(AnnotationBuilder annotation, LocalQuickFix fix, @Nullable ProblemDescriptor descriptor) {
      this.annotation = annotation;
      this.fix = fix;
      this.descriptor = descriptor;
    }

    public @NotNull FixBuilder range(@NotNull TextRange range) {
      this.range = range;
      return this;
    }

    public @NotNull AnnotationBuilder registerFix() {
      TextRange fixRange = range != null ? range : annotation.range != null ? annotation.range : new TextRange(0, 0);
      annotation.fixes.add(new Annotation.Fix(fix, descriptor, fixRange));
      return annotation;
    }
  }
}
