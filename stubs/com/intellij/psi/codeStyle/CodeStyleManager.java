// Stand-in for the IntelliJ Platform's CodeStyleManager: formatting. A range of a Java file is handed on to Eclipse
// JDT's code formatter (four-space indent, one annotation a line on declarations); other files keep their text.
package com.intellij.psi.codeStyle;

import com.intellij.host.psi.JavaTree;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

import org.jetbrains.annotations.NotNull;

public class CodeStyleManager {
  private static CodeFormatter javaFormatter;
  private final Project project;

  protected CodeStyleManager(Project project) {
    this.project = project;
  }

  /**
   * A new manager on every call in this stub, instead of the platform's project service.
   */
  public static @NotNull CodeStyleManager getInstance(@NotNull Project project) {
    return new CodeStyleManager(project);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull PsiElement reformat(@NotNull PsiElement element) throws IncorrectOperationException {
    return reformatRange(element, element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset());
  }

  /**
   * The whitespace-only flag is ignored, so a full reformat is always done.
   */
  public @NotNull PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) throws IncorrectOperationException {
    return reformat(element);
  }

  public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) throws IncorrectOperationException {
    reformatText(element.getContainingFile(), startOffset, endOffset);
    return element;
  }

  public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) throws IncorrectOperationException {
    if (!(file instanceof PsiJavaFileImpl javaFile)) return;
    // The options are fixed and built once into a static formatter shared by every project; the
    // platform reads each project's code style settings instead.
    if (javaFormatter == null) {
      Map<String, String> options = DefaultCodeFormatterConstants.getEclipseDefaultSettings();
      JavaCore.setComplianceOptions(JavaCore.latestSupportedJavaVersion(), options);
      options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR, JavaCore.SPACE);
      options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE, "4");
      // as the platform's defaults: no line wrapped or joined, a simple if's statement kept on its line, no blank line
      // added between an interface's methods
      options.put(DefaultCodeFormatterConstants.FORMATTER_LINE_SPLIT, "1000");
      options.put(DefaultCodeFormatterConstants.FORMATTER_JOIN_WRAPPED_LINES, DefaultCodeFormatterConstants.FALSE);
      options.put(DefaultCodeFormatterConstants.FORMATTER_KEEP_THEN_STATEMENT_ON_SAME_LINE, DefaultCodeFormatterConstants.TRUE);
      options.put(DefaultCodeFormatterConstants.FORMATTER_BLANK_LINES_BEFORE_ABSTRACT_METHOD, "0");
      options.put(DefaultCodeFormatterConstants.FORMATTER_JOIN_LINES_IN_COMMENTS, DefaultCodeFormatterConstants.FALSE);
      options.put(DefaultCodeFormatterConstants.FORMATTER_COMMENT_LINE_LENGTH, "1000");
      javaFormatter = ToolFactory.createCodeFormatter(options);
    }
    TextEdit edit = javaFormatter.format(CodeFormatter.K_COMPILATION_UNIT | CodeFormatter.F_INCLUDE_COMMENTS, javaFile.getText(),
                                         new IRegion[]{new Region(startOffset, endOffset - startOffset)}, 0, "\n");
    if (edit == null) return;
    List<JavaTree.Edit> edits = new ArrayList<>();
    for (TextEdit child : edit.getChildren()) edits.add(new JavaTree.Edit(child.getOffset(), child.getExclusiveEnd(), ((ReplaceEdit)child).getText()));
    javaFile.applyEdits(edits);
  }

  /**
   * An empty body in this stub; the platform re-indents the lines in the range.
   */
  public void adjustLineIndent(@NotNull PsiFile file, com.intellij.openapi.util.TextRange range) throws IncorrectOperationException {
  }
}
