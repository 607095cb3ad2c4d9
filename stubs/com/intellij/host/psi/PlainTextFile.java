// Part of the stand-in host (no platform counterpart by this name): a file the host keeps as plain text (Kotlin,
// XML, properties, SQL, ... until a stand-in for the language registers its own files).
package com.intellij.host.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPlainTextFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlainTextFile extends HostFile implements PsiPlainTextFile {
  public PlainTextFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull Language language) {
    super(project, file, language);
  }

  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    return offset >= 0 && offset < getTextLength() ? this : null;
  }
}
