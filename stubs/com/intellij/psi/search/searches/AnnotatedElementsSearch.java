// Stand-in for the IntelliJ Platform's AnnotatedElementsSearch: the classes, methods, fields or
// parameters of the project's sources in a scope that carry a given annotation; for a scope with libraries, then the
// library annotation types that carry it.
package com.intellij.psi.search.searches;

import com.intellij.host.LibraryClass;
import com.intellij.host.LibraryInheritors;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AnnotatedElementsSearch {
  private AnnotatedElementsSearch() {
  }

  @SafeVarargs
  public static <T extends PsiModifierListOwner> @NotNull Query<T> searchElements(@NotNull PsiClass annotationClass, @NotNull SearchScope scope,
                                                                                  Class<? extends T> @NotNull ... types) {
    String annotationName = annotationClass.getQualifiedName();
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super T> consumer) {
        if (annotationName == null) return true;
        boolean more = SearchRoots.processClasses(SearchRoots.roots(annotationClass.getProject(), scope), psiClass -> {
          for (PsiModifierListOwner candidate : members(psiClass)) {
            for (Class<? extends T> type : types) {
              if (type.isInstance(candidate) && isAnnotated(candidate, annotationName)) {
                if (!consumer.process(type.cast(candidate))) return false;
                break;
              }
            }
          }
          return true;
        });
        // the library classes searched are the annotation types (they implement java.lang.annotation.Annotation)
        if (!more || !(scope instanceof GlobalSearchScope global) || !global.isSearchInLibraries()) return more;
        // Library types are looked up only among the implementors of
        // java.lang.annotation.Annotation, so this stub reports library annotation types that
        // carry the annotation and no other library element, while the platform's search also
        // finds annotated library classes, methods and fields.
        for (String name : LibraryInheritors.of("java.lang.annotation.Annotation", false)) {
          LibraryClass library = LibraryClass.find(annotationClass.getProject(), name);
          if (library == null || !isAnnotated(library, annotationName)) continue;
          for (Class<? extends T> type : types) {
            if (type.isInstance(library)) {
              if (!consumer.process(type.cast(library))) return false;
              break;
            }
          }
        }
        return true;
      }
    };
  }

  public static @NotNull Query<PsiClass> searchPsiClasses(@NotNull PsiClass annotationClass, @NotNull SearchScope scope) {
    return searchElements(annotationClass, scope, PsiClass.class);
  }

  /** The class, then its fields, methods and the methods' parameters. */
  private static List<PsiModifierListOwner> members(PsiClass psiClass) {
    List<PsiModifierListOwner> members = new ArrayList<>();
    members.add(psiClass);
    for (PsiField field : psiClass.getFields()) {
      members.add(field);
    }
    for (PsiMethod method : psiClass.getMethods()) {
      members.add(method);
      members.addAll(List.of(method.getParameterList().getParameters()));
    }
    return members;
  }

  private static boolean isAnnotated(PsiModifierListOwner owner, String annotationName) {
    for (PsiAnnotation annotation : owner.getAnnotations()) {
      if (annotationName.equals(annotation.getQualifiedName())) return true;
    }
    return false;
  }
}
