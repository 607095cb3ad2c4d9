// Stand-in for the IntelliJ Platform's InheritanceUtil: whether a class is (or inherits from) a class of a given name.
package com.intellij.psi.util;

import com.intellij.host.psi.JavaMembers;
import com.intellij.psi.*;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InheritanceUtil {
  private InheritanceUtil() {
  }

  /** Whether the class is the named class or inherits from it. */
  public static boolean isInheritor(@Nullable PsiClass psiClass, @NotNull String baseClassName) {
    return isInheritor(psiClass, false, baseClassName);
  }

  public static boolean isInheritor(@Nullable PsiClass psiClass, boolean strict, @NotNull String baseClassName) {
    if (psiClass == null) return false;
    for (PsiClass each : JavaMembers.hierarchy(psiClass)) {
      if (strict && each == psiClass) continue;
      if (baseClassName.equals(each.getQualifiedName())) return true;
    }
    return false;
  }

  public static boolean isInheritor(@Nullable PsiType type, @NotNull String baseClassName) {
    return type instanceof PsiClassType classType && isInheritor(classType.resolve(), baseClassName);
  }

  public static boolean isInheritorOrSelf(@Nullable PsiClass candidate, @Nullable PsiClass baseClass, boolean checkDeep) {
    if (candidate == null || baseClass == null) return false;
    return candidate == baseClass || candidate.isInheritor(baseClass, checkDeep);
  }

  /** All supers of the class (deep), the class itself left out. */
  public static @NotNull Set<PsiClass> getSuperClasses(@NotNull PsiClass psiClass) {
    Set<PsiClass> result = new LinkedHashSet<>(JavaMembers.hierarchy(psiClass));
    result.remove(psiClass);
    return result;
  }
}
