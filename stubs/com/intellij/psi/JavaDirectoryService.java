// Stand-in for the IntelliJ Platform's JavaDirectoryService: the package of a folder, and new classes in a folder.
package com.intellij.psi;

import com.intellij.host.psi.HostDirectory;
import com.intellij.host.psi.HostPsiProject;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static @NotNull JavaDirectoryService getInstance() {
    return INSTANCE;
  }

  public @Nullable PsiPackage getPackage(@NotNull PsiDirectory directory) {
    return HostPsiProject.getInstance(directory.getProject()).packageOf(directory);
  }

  /**
   * In this stub this gives the same package as getPackage. The IntelliJ service gives a package
   * here only for folders under source roots.
   */
  public @Nullable PsiPackage getPackageInSources(@NotNull PsiDirectory directory) {
    return getPackage(directory);
  }

  public boolean isSourceRoot(@NotNull PsiDirectory directory) {
    return HostPsiProject.getInstance(directory.getProject()).isSourceRoot(directory.getVirtualFile());
  }

  public PsiClass @NotNull [] getClasses(@NotNull PsiDirectory directory) {
    java.util.List<PsiClass> classes = new java.util.ArrayList<>();
    for (PsiFile file : directory.getFiles()) {
      if (file instanceof PsiJavaFile javaFile) classes.addAll(java.util.List.of(javaFile.getClasses()));
    }
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  public @NotNull PsiClass createClass(@NotNull PsiDirectory directory, @NotNull String name) throws IncorrectOperationException {
    return create(directory, name, "class", " {\n}\n");
  }

  public @NotNull PsiClass createInterface(@NotNull PsiDirectory directory, @NotNull String name) throws IncorrectOperationException {
    return create(directory, name, "interface", " {\n}\n");
  }

  public @NotNull PsiClass createEnum(@NotNull PsiDirectory directory, @NotNull String name) throws IncorrectOperationException {
    return create(directory, name, "enum", " {\n}\n");
  }

  public @NotNull PsiClass createAnnotationType(@NotNull PsiDirectory directory, @NotNull String name) throws IncorrectOperationException {
    return create(directory, name, "@interface", " {\n}\n");
  }

  public @NotNull PsiClass createRecord(@NotNull PsiDirectory directory, @NotNull String name) throws IncorrectOperationException {
    return create(directory, name, "record", "() {\n}\n");
  }

  /**
   * In this stub the class text is built here and always marked public, whereas the IntelliJ
   * service fills it in from the IDE's file templates.
   */
  private static PsiClass create(PsiDirectory directory, String name, String keyword, String rest) {
    PsiPackage psiPackage = getInstance().getPackage(directory);
    String packageName = psiPackage == null ? "" : psiPackage.getQualifiedName();
    String text = (packageName.isEmpty() ? "" : "package " + packageName + ";\n\n") + "public " + keyword + " " + name + rest;
    PsiFile file = ((HostDirectory)directory).createFileWithText(name + ".java", text);
    PsiClass[] classes = ((PsiJavaFile)file).getClasses();
    if (classes.length == 0) throw new IncorrectOperationException("cannot create class " + name);
    return classes[0];
  }
}
