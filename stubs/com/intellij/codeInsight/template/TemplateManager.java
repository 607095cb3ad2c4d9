// Stand-in for the IntelliJ Platform's TemplateManager: creates templates and starts them in an editor.
// Starting inserts the template's text at the caret, leaves the caret after it and, when asked, shortens
// the class names written in it to imports (in a Kotlin file through ShortenReferences) and reformats it.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class TemplateManager {
  private final Project project;

  private TemplateManager(Project project) {
    this.project = project;
  }

  public static @NotNull TemplateManager getInstance(@NotNull Project project) {
    return new TemplateManager(project);
  }

  public @NotNull Template createTemplate(@NotNull String key, @NotNull String group) {
    return new Template(key, group);
  }

  public void startTemplate(@NotNull Editor editor, @NotNull Template template) {
    Document document = editor.getDocument();
    int start = editor.getCaretModel().getOffset();
    String text = template.getTemplateText();
    document.insertString(start, text);
    int end = start + text.length();
    editor.getCaretModel().moveToOffset(end);
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    documentManager.commitDocument(document);
    PsiFile file = documentManager.getPsiFile(document);
    if (file == null || text.isEmpty()) return;
    int tail = document.getTextLength() - end;
    // laid out first, while the inserted range is known (shortening adds imports before it)
    if (template.isToReformat()) {
      reformat(document, file, start, end);
      documentManager.commitDocument(document);
      editor.getCaretModel().moveToOffset(document.getTextLength() - tail);
    }
    if (!template.isToShortenLongNames()) return;
    PsiElement first = file.findElementAt(start);
    PsiElement last = file.findElementAt(Math.max(start, document.getTextLength() - tail - 1));
    PsiElement inserted = first == null || last == null ? null : PsiTreeUtil.findCommonParent(first, last);
    if (inserted == null) return;
    // in a Kotlin file the Kotlin names are shortened
    if (inserted instanceof org.jetbrains.kotlin.psi.KtElementImpl kotlin) org.jetbrains.kotlin.idea.core.ShortenReferences.DEFAULT.process(kotlin);
    else JavaCodeStyleManager.getInstance(project).shortenClassReferences(inserted);
    documentManager.commitDocument(document);
    editor.getCaretModel().moveToOffset(document.getTextLength() - tail);
  }

  /** A Java range goes to the formatter; in other files (no served formatter takes a range) the inserted text starts
   *  on its own line, its lines at the indent of the line before (one level in after an opening brace), and a return
   *  type's colon is followed by a space. */
  private void reformat(Document document, PsiFile file, int start, int end) {
    if (file instanceof com.intellij.psi.PsiJavaFile) {
      CodeStyleManager.getInstance(project).reformatText(file, start, end);
      return;
    }
    String text = document.getText();
    String before = text.substring(0, start).stripTrailing(), previous = before.substring(before.lastIndexOf('\n') + 1);
    String indent = previous.substring(0, previous.length() - previous.stripLeading().length()) + (previous.endsWith("{") ? "    " : "");
    int lineStart = text.lastIndexOf('\n', start - 1) + 1;
    boolean ownLine = text.substring(lineStart, start).isBlank();
    String laid = text.substring(ownLine ? lineStart : start, end).replaceAll("(?m)^[ \t]*(?=\\S)", indent).replaceAll("\\):(?=\\S)", "): ");
    document.replaceString(ownLine ? lineStart : start, end, ownLine || text.startsWith("\n", start) ? laid : "\n" + laid);
  }
}
