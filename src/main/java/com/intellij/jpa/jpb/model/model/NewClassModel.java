package com.intellij.jpa.jpb.model.model;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.util.Objects;

/**
 * A class still to be created: its name, the directory and package it goes to, and the class it
 * extends (null for none).
 */
public class NewClassModel implements ClassModel {
  private final String className;
  private final PsiDirectory rootDirectory;
  private final String packageName;
  private final String parentFqn;

  public NewClassModel(String className, PsiDirectory rootDirectory, String packageName, String parentFqn) {
    this.className = className;
    this.rootDirectory = rootDirectory;
    this.packageName = packageName == null ? "" : packageName;
    this.parentFqn = parentFqn;
  }

  @Override
  public String getClassName() {
    return className;
  }

  /**
   * The source root the class goes to (its package directories are under it): the source root of the directory given.
   */
  public PsiDirectory getRootDirectory() {
    VirtualFile root = rootDirectory == null ? null
                       : ProjectFileIndex.getInstance(rootDirectory.getProject()).getSourceRootForFile(rootDirectory.getVirtualFile());
    PsiDirectory rootPsi = root == null ? null : PsiManager.getInstance(rootDirectory.getProject()).findDirectory(root);
    return rootPsi != null ? rootPsi : rootDirectory;
  }

  @Override
  public String getPackageName() {
    return packageName;
  }

  public String getParentFqn() {
    return parentFqn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof NewClassModel)) return false;
    NewClassModel other = (NewClassModel)o;
    return Objects.equals(className, other.className) && Objects.equals(rootDirectory, other.rootDirectory) &&
           Objects.equals(packageName, other.packageName) && Objects.equals(parentFqn, other.parentFqn);
  }

  @Override
  public int hashCode() {
    return Objects.hash(className, rootDirectory, packageName, parentFqn);
  }

  @Override
  public String toString() {
    return className;
  }
}
