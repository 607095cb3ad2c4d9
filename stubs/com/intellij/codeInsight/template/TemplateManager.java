// Stand-in for the IntelliJ Platform's TemplateManager: creates templates and starts them in an editor.
// Starting inserts the template's text at the caret, leaves the caret after it and, when asked, shortens
// the class names written in it to imports (in a Kotlin file through ShortenReferences; reformatting is a no-op in
// the host).
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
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
    if (!template.isToShortenLongNames() || text.isEmpty()) return;
    PsiFile file = documentManager.getPsiFile(document);
    if (file == null) return;
    PsiElement first = file.findElementAt(start);
    PsiElement last = file.findElementAt(Math.max(start, end - 1));
    PsiElement inserted = first == null || last == null ? null : PsiTreeUtil.findCommonParent(first, last);
    if (inserted == null) return;
    int tail = document.getTextLength() - end;
    // in a Kotlin file the Kotlin names are shortened
    if (inserted instanceof org.jetbrains.kotlin.psi.KtElementImpl kotlin) org.jetbrains.kotlin.idea.core.ShortenReferences.DEFAULT.process(kotlin);
    else JavaCodeStyleManager.getInstance(project).shortenClassReferences(inserted);
    documentManager.commitDocument(document);
    editor.getCaretModel().moveToOffset(document.getTextLength() - tail);
  }
}
