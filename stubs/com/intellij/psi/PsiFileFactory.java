// Stand-in for the IntelliJ Platform's PsiFileFactory: PsiFiles made from text, not on disk (until added to a folder).
package com.intellij.psi;

import com.intellij.host.psi.HostPsiManager;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

public final class PsiFileFactory {
  private final Project project;

  private PsiFileFactory(Project project) {
    this.project = project;
  }

  public static @NotNull PsiFileFactory getInstance(@NotNull Project project) {
    // Makes a new factory on each call, where the platform returns the project's one service
    // instance.
    return new PsiFileFactory(project);
  }

  private static String extensionOf(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** A file of the file type's language, whatever the name's extension. */
  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text) {
    return HostPsiManager.getInstance(project).createFile(new LightVirtualFile(name, text.toString()), fileType.getDefaultExtension(), null);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text,
                                             long modificationStamp, boolean eventSystemEnabled) {
    // The stamp and event flag are ignored here, unlike the platform, which applies them to the
    // file it creates.
    return createFileFromText(name, fileType, text);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text,
                                             long modificationStamp, boolean eventSystemEnabled, boolean markAsCopy) {
    return createFileFromText(name, fileType, text);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    // Only Java keeps its language; for any other language the name's extension decides, while the
    // platform parses with the given language.
    String extension = language == JavaLanguage.INSTANCE ? "java" : extensionOf(name);
    return HostPsiManager.getInstance(project).createFile(new LightVirtualFile(name, text.toString()), extension, null);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull String text) {
    return HostPsiManager.getInstance(project).createFile(new LightVirtualFile(name, text));
  }
}
