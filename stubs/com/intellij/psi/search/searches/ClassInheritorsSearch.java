// Stand-in for the IntelliJ Platform's ClassInheritorsSearch: the classes of the project's sources
// in a scope that extend or implement a class, directly or (deep) through other classes; for a scope with
// libraries, then the library classes that do (LibraryInheritors).
package com.intellij.psi.search.searches;

import com.intellij.host.LibraryClass;
import com.intellij.host.LibraryInheritors;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ClassInheritorsSearch {
  private ClassInheritorsSearch() {
  }

  /** All inheritors, direct and indirect, in the whole project. */
  public static @NotNull Query<PsiClass> search(@NotNull PsiClass aClass) {
    return search(aClass, GlobalSearchScope.allScope(aClass.getProject()), true);
  }

  public static @NotNull Query<PsiClass> search(@NotNull PsiClass aClass, @NotNull SearchScope scope, boolean checkDeep) {
    return search(aClass, scope, checkDeep, true, true);
  }

  /** Anonymous classes are not searched here; checkInheritance is always in effect. */
  public static @NotNull Query<PsiClass> search(@NotNull PsiClass aClass, @NotNull SearchScope scope, boolean checkDeep,
                                                boolean checkInheritance, boolean includeAnonymous) {
    String baseName = aClass.getQualifiedName();
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super PsiClass> consumer) {
        if (baseName == null) return true;
        boolean more = SearchRoots.processClasses(SearchRoots.roots(aClass.getProject(), scope), candidate ->
          Objects.equals(candidate.getQualifiedName(), baseName) || !inherits(candidate, baseName, checkDeep) || consumer.process(candidate));
        // only library classes extend library classes
        if (!more || !(aClass instanceof LibraryClass) || !(scope instanceof GlobalSearchScope global) || !global.isSearchInLibraries()) {
          return more;
        }
        for (String name : LibraryInheritors.of(binaryName(aClass), checkDeep)) {
          LibraryClass inheritor = LibraryClass.find(aClass.getProject(), name);
          if (inheritor != null && !consumer.process(inheritor)) return false;
        }
        return true;
      }
    };
  }

  private static String binaryName(PsiClass psiClass) {
    PsiClass outer = psiClass.getContainingClass();
    return outer == null ? psiClass.getQualifiedName() : binaryName(outer) + "$" + psiClass.getName();
  }

  /** Whether a supertype of the class, or (deep) of its supertypes, has the given name. */
  private static boolean inherits(PsiClass candidate, String baseName, boolean checkDeep) {
    Set<String> seen = new HashSet<>();
    Deque<PsiClass> queue = new ArrayDeque<>();
    queue.add(candidate);
    while (!queue.isEmpty()) {
      PsiClass current = queue.poll();
      for (PsiClass superClass : current.getSupers()) {
        String name = superClass.getQualifiedName();
        if (baseName.equals(name)) return true;
        if (checkDeep && name != null && seen.add(name)) queue.add(superClass);
      }
      if (!checkDeep) break;
    }
    return false;
  }
}
