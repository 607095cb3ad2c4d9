// Part of the stand-in host (no platform counterpart by this name): the compiled file of a top-level library class,
// so that library classes, like the platform's, have a containing file (with a VirtualFile named after the class).
package com.intellij.host.psi;

import com.intellij.host.LibraryClass;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LibraryFile extends HostFile implements PsiClassOwner {
  private final LibraryClass psiClass;

  public LibraryFile(@NotNull LibraryClass psiClass) {
    super(psiClass.getProject(), new LightVirtualFile(psiClass.getReflectedClass().getSimpleName() + ".class", ""), JavaLanguage.INSTANCE);
    this.psiClass = psiClass;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return getHostFile();
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public boolean isWritable() {
    return false;
  }

  @Override
  public @Nullable PsiDirectory getContainingDirectory() {
    return null;
  }

  @Override
  public PsiClass @NotNull [] getClasses() {
    return new PsiClass[]{psiClass};
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return new PsiElement[]{psiClass};
  }

  @Override
  public @NotNull String getPackageName() {
    Package aPackage = psiClass.getReflectedClass().getPackage();
    return aPackage == null ? "" : aPackage.getName();
  }

  @Override
  public void setPackageName(String packageName) throws IncorrectOperationException {
    throw new IncorrectOperationException("library file");
  }
}
