// Stand-in for the IntelliJ Platform's FileTemplateUtil: creates a file in a directory from a
// template rendered with the given properties (NAME is set to the file name, PACKAGE_NAME to the
// directory's package unless given) and returns its PSI.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public final class FileTemplateUtil {
  private FileTemplateUtil() {
  }

  /** Writes the rendered template as fileName (its extension added when missing) into the directory; returns the new file. */
  public static @NotNull PsiElement createFromTemplate(@NotNull FileTemplate template, @NotNull String fileName,
                                                       @NotNull Properties props, @NotNull PsiDirectory directory) throws Exception {
    String extension = template.getExtension();
    String name = fileName;
    if (!extension.isEmpty() && name.endsWith("." + extension)) name = name.substring(0, name.length() - extension.length() - 1);
    props.setProperty(FileTemplate.ATTRIBUTE_NAME, name);
    if (props.getProperty(FileTemplate.ATTRIBUTE_PACKAGE_NAME) == null) {
      props.setProperty(FileTemplate.ATTRIBUTE_PACKAGE_NAME, packageOf(directory));
    }
    String text = template.getText(props);
    VirtualFile file = directory.getVirtualFile().createChildData(FileTemplateUtil.class, extension.isEmpty() ? name : name + "." + extension);
    file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    PsiFile psiFile = PsiManager.getInstance(directory.getProject()).findFile(file);
    if (psiFile == null) throw new IllegalStateException("No PSI for the file created from template " + template + ": " + file);
    return psiFile;
  }

  /** The package a directory stands for: its path under its source root, with dots. */
  private static String packageOf(PsiDirectory directory) {
    VirtualFile folder = directory.getVirtualFile();
    VirtualFile root = ProjectFileIndex.getInstance(directory.getProject()).getSourceRootForFile(folder);
    if (root == null) return "";
    return root.toNioPath().relativize(folder.toNioPath()).toString().replace('\\', '/').replace('/', '.');
  }
}
