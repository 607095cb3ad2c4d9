// Stand-in for the IntelliJ Platform's ClassUtil: splitting qualified class names, finding classes by name.
package com.intellij.psi.util;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClassUtil {
  private ClassUtil() {
  }

  public static @NotNull String extractClassName(@NotNull String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? fqName : fqName.substring(dot + 1);
  }

  public static @NotNull String extractPackageName(@Nullable String fqName) {
    if (fqName == null) return "";
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  public static @Nullable PsiClass findPsiClass(@NotNull PsiManager manager, @NotNull String name) {
    // Each '$' becomes '.', so a numbered name such as Outer$1 finds nothing here, while the
    // platform can also resolve such anonymous and local class names.
    return JavaPsiFacade.getInstance(manager.getProject()).findClass(name.replace('$', '.'), GlobalSearchScope.allScope(manager.getProject()));
  }

  public static @Nullable String getJVMClassName(@NotNull PsiClass psiClass) {
    PsiClass containing = psiClass.getContainingClass();
    if (containing != null) {
      String outer = getJVMClassName(containing);
      return outer == null ? null : outer + "$" + psiClass.getName();
    }
    return psiClass.getQualifiedName();
  }
}
