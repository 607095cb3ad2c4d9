// Stand-in for the Liquibase plug-in's SqlActionUtils: the SQL actions of the editor are offered where an SQL file is
// being edited.
package com.intellij.liquibase.common.util;

import com.intellij.jpa.jpb.model.util.FileTypeUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class SqlActionUtils {
  private SqlActionUtils() {
  }

  public static boolean isVisibleUltimateSqlAction(@NotNull AnActionEvent e) {
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    Project project = e.getProject();
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (file == null && project != null && editor != null) file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    return FileTypeUtil.isSqlFile(file);
  }
}
