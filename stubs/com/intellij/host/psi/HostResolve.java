// Part of the stand-in host (no platform counterpart by this name): resolves class names written in Java code as
// the compiler would: type parameters and inner classes of the enclosing declarations, classes of the same file,
// single-type imports, the same package, on-demand imports, java.lang; then the name taken as qualified.
package com.intellij.host.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.light.LightClassReference;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostResolve {
  private HostResolve() {
  }

  /** The name without type arguments, array brackets and white space. */
  public static @NotNull String plainName(@NotNull String text) {
    StringBuilder builder = new StringBuilder();
    int depth = 0;
    for (char c : text.toCharArray()) {
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (depth == 0 && !Character.isWhitespace(c) && c != '[' && c != ']') builder.append(c);
    }
    return builder.toString();
  }

  /** The class a name written at context stands for (context null: the name is qualified). */
  public static @Nullable PsiClass resolveClass(@NotNull Project project, @NotNull String text, @Nullable PsiElement context) {
    String name = plainName(text);
    if (name.isEmpty()) return null;
    String[] parts = name.split("\\.");
    if (context != null) {
      PsiClass first = resolveSimple(project, parts[0], context);
      if (first != null) {
        PsiClass current = first;
        for (int i = 1; i < parts.length && current != null; i++) current = current.findInnerClassByName(parts[i], true);
        if (current != null) return current;
      }
      if (parts.length == 1) return null;
    }
    return findQualified(project, name);
  }

  /** A class by qualified name, where nested classes may be written with dots. */
  public static @Nullable PsiClass findQualified(@NotNull Project project, @NotNull String name) {
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    PsiClass found = facade.findClass(name, scope);
    if (found != null) return found;
    String[] parts = name.split("\\.");
    for (int count = parts.length - 1; count >= 1; count--) {
      PsiClass outer = facade.findClass(String.join(".", java.util.Arrays.copyOfRange(parts, 0, count)), scope);
      if (outer == null) continue;
      PsiClass current = outer;
      for (int i = count; i < parts.length && current != null; i++) current = current.findInnerClassByName(parts[i], true);
      return current;
    }
    return null;
  }

  private static final ThreadLocal<java.util.Set<PsiClass>> SEARCHING =
    ThreadLocal.withInitial(() -> java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

  /** Names resolve the same within a scope: the nearest enclosing class, method or file is the key of the cache. */
  private static @Nullable PsiClass resolveSimple(Project project, String simple, PsiElement context) {
    PsiElement scope = context;
    boolean header = false;
    while (scope != null && !(scope instanceof PsiClass) && !(scope instanceof PsiMethod) && !(scope instanceof PsiFile)) {
      if (scope instanceof PsiReferenceList || scope instanceof PsiTypeParameterList) header = true;
      scope = scope.getParent();
    }
    if (scope == null) return resolveSimpleUncached(project, simple, context);
    Object key = header ? java.util.List.of(scope, "header") : scope;
    var cache = HostPsiProject.getInstance(project).resolveCache(key);
    java.util.Optional<PsiClass> cached = cache.get(simple);
    if (cached != null && (cached.isEmpty() || cached.get().isValid())) return cached.orElse(null);
    PsiClass found = resolveSimpleUncached(project, simple, context);
    cache.put(simple, java.util.Optional.ofNullable(found));
    return found;
  }

  private static @Nullable PsiClass resolveSimpleUncached(Project project, String simple, PsiElement context) {
    PsiElement previous = null;
    for (PsiElement element = context; element != null && !(element instanceof PsiFile); element = element.getParent()) {
      if (element instanceof PsiTypeParameterListOwner owner) {
        for (PsiTypeParameter parameter : owner.getTypeParameters()) {
          if (simple.equals(parameter.getName())) return parameter;
        }
      }
      if (element instanceof PsiClass psiClass && !(element instanceof PsiTypeParameter)) {
        if (simple.equals(psiClass.getName())) return psiClass;
        boolean inHeader = previous instanceof PsiReferenceList || previous instanceof PsiTypeParameterList;
        java.util.Set<PsiClass> searching = SEARCHING.get();
        boolean checkBases = !inHeader && !searching.contains(psiClass);
        PsiClass inner;
        searching.add(psiClass);
        try {
          inner = psiClass.findInnerClassByName(simple, checkBases);
        }
        finally {
          searching.remove(psiClass);
        }
        if (inner != null) return inner;
      }
      previous = element;
    }
    PsiFile file = context instanceof PsiFile f ? f : context.getContainingFile();
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    if (file instanceof PsiJavaFile javaFile) {
      for (PsiClass psiClass : javaFile.getClasses()) {
        if (simple.equals(psiClass.getName())) return psiClass;
      }
      PsiImportList imports = javaFile.getImportList();
      if (imports != null) {
        for (PsiImportStatement statement : imports.getImportStatements()) {
          String imported = statement.getQualifiedName();
          if (!statement.isOnDemand() && imported != null && (imported.equals(simple) || imported.endsWith("." + simple))) {
            PsiClass found = findQualified(project, imported);
            if (found != null) return found;
          }
        }
      }
      String packageName = javaFile.getPackageName();
      PsiClass samePackage = facade.findClass(packageName.isEmpty() ? simple : packageName + "." + simple, scope);
      if (samePackage != null) return samePackage;
      if (imports != null) {
        for (PsiImportStatement statement : imports.getImportStatements()) {
          String imported = statement.getQualifiedName();
          if (statement.isOnDemand() && imported != null) {
            PsiClass found = findQualified(project, imported + "." + simple);
            if (found != null) return found;
          }
        }
        // Static imports of member types are tried only after the classes of the same package and
        // the on-demand type imports. In Java, a single static import of a member type shadows
        // classes of the same package and classes imported on demand.
        for (PsiImportStaticStatement statement : imports.getImportStaticStatements()) {
          PsiClass target = statement.resolveTargetClass();
          if (target == null) continue;
          if (statement.isOnDemand() || simple.equals(statement.getReferenceName())) {
            PsiClass inner = target.findInnerClassByName(simple, true);
            if (inner != null) return inner;
          }
        }
      }
      // Here java.lang comes after every import, so a name found both there and through an
      // on-demand import resolves to the import. Java counts java.lang as one more on-demand
      // import, so there such a name is ambiguous.
      PsiClass javaLang = facade.findClass("java.lang." + simple, scope);
      if (javaLang != null) return javaLang;
      PsiElement fileContext = javaFile.getContext();
      return fileContext != null && fileContext != context ? resolveSimple(project, simple, fileContext) : null;
    }
    PsiClass javaLang = facade.findClass("java.lang." + simple, scope);
    return javaLang != null ? javaLang : facade.findClass(simple, scope);
  }

  /** The qualified name a name written at context most likely means when its class cannot be found (by the imports). */
  public static @NotNull String guessQualifiedName(@NotNull String text, @Nullable PsiElement context) {
    String name = plainName(text);
    if (context == null) return name;
    PsiFile file = context instanceof PsiFile f ? f : context.getContainingFile();
    if (!(file instanceof PsiJavaFile javaFile)) return name;
    String first = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
    String rest = name.substring(first.length());
    PsiImportList imports = javaFile.getImportList();
    if (imports != null) {
      for (PsiImportStatement statement : imports.getImportStatements()) {
        String imported = statement.getQualifiedName();
        if (!statement.isOnDemand() && imported != null && imported.endsWith("." + first)) return imported + rest;
      }
    }
    if (!name.contains(".") && javaFile.getContext() != null) return guessQualifiedName(text, javaFile.getContext());
    return name;
  }

  /** A reference for a class type that was not written in a file. */
  public static @NotNull PsiJavaCodeReferenceElement lightReference(@NotNull PsiClassReferenceType type) {
    return new LightClassReference(PsiManager.getInstance(type.getProject()), type.getPresentableText(), type);
  }
}
