// Stand-in for the IntelliJ Platform's ClassFilter: which classes a class chooser offers.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public interface ClassFilter {
  boolean isAccepted(PsiClass aClass);

  /** A filter that also says where to look for classes. */
  interface ClassFilterWithScope extends ClassFilter {
    GlobalSearchScope getScope();
  }
}
