// Stand-in for the IntelliJ Platform's CreateFileFromTemplateAction: here only its helper that
// creates a file named after the class from a template, with the default properties and NAME.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateFileFromTemplateAction {
  private CreateFileFromTemplateAction() {
  }

  /** Creates the file, or returns null if it cannot be created; the new file is not opened in an editor here. */
  public static @Nullable PsiFile createFileFromTemplate(@NotNull String name, @NotNull FileTemplate template, @NotNull PsiDirectory dir,
                                                         @Nullable String defaultTemplateProperty, boolean openFile) {
    Properties properties = FileTemplateManager.getInstance(dir.getProject()).getDefaultProperties();
    if (defaultTemplateProperty != null) properties.setProperty(defaultTemplateProperty, name);
    try {
      return FileTemplateUtil.createFromTemplate(template, name, properties, dir).getContainingFile();
    }
    catch (Exception e) {
      return null;
    }
  }
}
