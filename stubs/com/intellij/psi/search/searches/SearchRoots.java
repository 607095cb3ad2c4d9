// Part of the stand-in host (no platform counterpart by this name): what the searches look
// through: the PSI files of the project that are in a global scope, or the elements of a local
// scope; the classes in them, inner classes included; and every element under them.
package com.intellij.psi.search.searches;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.List;

final class SearchRoots {
  private SearchRoots() {
  }

  /** The files of the project in a global scope, or the elements of a local scope. */
  static List<PsiElement> roots(Project project, SearchScope scope) {
    List<PsiElement> roots = new ArrayList<>();
    if (scope instanceof LocalSearchScope local) {
      roots.addAll(List.of(local.getScope()));
    }
    else if (scope instanceof GlobalSearchScope global && global.isSearchInProjectContent()) {
      PsiManager manager = PsiManager.getInstance(project);
      for (VirtualFile file : ProjectFiles.list(project)) {
        if (!global.contains(file)) continue;
        PsiFile psiFile = manager.findFile(file);
        if (psiFile != null) roots.add(psiFile);
      }
    }
    return roots;
  }

  /** Hands each class in the roots (classes of files, the root classes themselves, and all their inner classes) to the processor. */
  static boolean processClasses(List<PsiElement> roots, Processor<? super PsiClass> processor) {
    for (PsiElement root : roots) {
      PsiClass[] classes = root instanceof PsiClassOwner owner ? owner.getClasses()
                           : root instanceof PsiClass psiClass ? new PsiClass[]{psiClass} : PsiClass.EMPTY_ARRAY;
      for (PsiClass psiClass : classes) {
        if (!processClassAndInner(psiClass, processor)) return false;
      }
    }
    return true;
  }

  private static boolean processClassAndInner(PsiClass psiClass, Processor<? super PsiClass> processor) {
    if (!processor.process(psiClass)) return false;
    for (PsiClass inner : psiClass.getInnerClasses()) {
      if (!processClassAndInner(inner, processor)) return false;
    }
    return true;
  }

  /** Hands the element and everything under it to the processor, parents first. */
  static boolean processTree(PsiElement element, Processor<? super PsiElement> processor) {
    if (!processor.process(element)) return false;
    for (PsiElement child : element.getChildren()) {
      if (!processTree(child, processor)) return false;
    }
    return true;
  }
}
