// Part of the stand-in host (no platform counterpart by this name): a class of the project's libraries, which
// here are the classes on the host's class path (and the JDK), read by reflection without initializing them:
// name, supers, type parameters, fields, methods, inner classes, modifiers and runtime annotations.
package com.intellij.host;

import com.intellij.host.psi.HostElement;
import com.intellij.host.psi.JavaMembers;
import com.intellij.host.psi.LibraryElements;
import com.intellij.host.psi.LibraryFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LibraryClass extends HostElement implements PsiClass {
  private static final Map<Project, Map<String, Optional<LibraryClass>>> CLASSES = new ConcurrentHashMap<>();

  private final Project project;
  private final Class<?> type;
  private PsiField[] fields;
  private PsiMethod[] methods;
  private PsiClass[] innerClasses;
  private PsiTypeParameter[] typeParameters;
  private PsiModifierList modifierList;

  private LibraryClass(Project project, Class<?> type) {
    this.project = project;
    this.type = type;
  }

  private static ClassLoader loader() {
    return LibraryClass.class.getClassLoader();
  }

  /** The library class of this qualified name (nested classes with dots or $), or null. */
  public static @Nullable LibraryClass find(@NotNull Project project, @NotNull String qualifiedName) {
    Map<String, Optional<LibraryClass>> classes = CLASSES.computeIfAbsent(project, p -> new ConcurrentHashMap<>());
    Optional<LibraryClass> cached = classes.get(qualifiedName);
    if (cached != null) return cached.orElse(null);
    Class<?> found = load(qualifiedName);
    LibraryClass result = found == null ? null : of(project, found);
    classes.put(qualifiedName, Optional.ofNullable(result));
    return result;
  }

  /** The library class for a loaded class (one object per class and project). */
  public static @NotNull LibraryClass of(@NotNull Project project, @NotNull Class<?> type) {
    Map<String, Optional<LibraryClass>> classes = CLASSES.computeIfAbsent(project, p -> new ConcurrentHashMap<>());
    String key = "$class:" + type.getName();
    Optional<LibraryClass> cached = classes.get(key);
    if (cached != null && cached.isPresent()) return cached.get();
    LibraryClass created = new LibraryClass(project, type);
    Optional<LibraryClass> raced = classes.putIfAbsent(key, Optional.of(created));
    return raced != null && raced.isPresent() ? raced.get() : created;
  }

  private static @Nullable Class<?> load(String qualifiedName) {
    if (qualifiedName.isEmpty() || qualifiedName.contains("<") || qualifiedName.contains("[")) return null;
    String binary = qualifiedName;
    while (true) {
      try {
        return Class.forName(binary, false, loader());
      }
      catch (ClassNotFoundException | LinkageError e) {
        int dot = binary.lastIndexOf('.');
        if (dot < 0) return null;
        binary = binary.substring(0, dot) + "$" + binary.substring(dot + 1);
      }
    }
  }

  /** Whether a library (or the JDK) has classes in this package. */
  public static boolean hasPackage(@NotNull String packageName) {
    String path = packageName.replace('.', '/');
    if (loader().getResource(path) != null || loader().getResource(path + "/") != null) return true;
    for (Module module : ModuleLayer.boot().modules()) {
      if (module.getPackages().contains(packageName)) return true;
    }
    return false;
  }

  public @NotNull Class<?> getReflectedClass() {
    return type;
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @NotNull String getQualifiedName() {
    String name = type.getCanonicalName();
    return name != null ? name : type.getName();
  }

  @Override
  public @NotNull String getName() {
    return type.getSimpleName();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    throw new IncorrectOperationException("library class");
  }

  private LibraryFile file;

  @Override
  public PsiElement getParent() {
    PsiClass containing = getContainingClass();
    return containing != null ? containing : getContainingFile();
  }

  /** The compiled file of the top-level class. */
  @Override
  public synchronized PsiFile getContainingFile() {
    PsiClass containing = getContainingClass();
    if (containing != null) return containing.getContainingFile();
    if (file == null) file = new LibraryFile(this);
    return file;
  }

  @Override
  public String getText() {
    return getName();
  }

  @Override
  public boolean isInterface() {
    return type.isInterface();
  }

  @Override
  public boolean isAnnotationType() {
    return type.isAnnotation();
  }

  @Override
  public boolean isEnum() {
    return type.isEnum();
  }

  @Override
  public boolean isRecord() {
    return type.isRecord();
  }

  @Override
  public @Nullable PsiReferenceList getExtendsList() {
    // Always null in this stub, while the platform's PsiClass gives null here only for anonymous
    // classes; the superclass is read by reflection in getExtendsListTypes instead.
    return null;
  }

  @Override
  public @Nullable PsiReferenceList getImplementsList() {
    // Always null in this stub, unlike the platform, which gives a named class an implements list;
    // the interfaces are read by reflection in getImplementsListTypes.
    return null;
  }

  @Override
  public PsiClassType @NotNull [] getExtendsListTypes() {
    try {
      if (type.isInterface()) return classTypes(type.getGenericInterfaces());
      Type superclass = type.getGenericSuperclass();
      if (superclass == null || superclass == Object.class) return PsiClassType.EMPTY_ARRAY;
      return classTypes(new Type[]{superclass});
    }
    catch (Throwable e) {
      return PsiClassType.EMPTY_ARRAY;
    }
  }

  @Override
  public PsiClassType @NotNull [] getImplementsListTypes() {
    try {
      return type.isInterface() ? PsiClassType.EMPTY_ARRAY : classTypes(type.getGenericInterfaces());
    }
    catch (Throwable e) {
      return PsiClassType.EMPTY_ARRAY;
    }
  }

  private PsiClassType[] classTypes(Type[] types) {
    List<PsiClassType> result = new ArrayList<>();
    for (Type each : types) {
      if (LibraryElements.type(project, each, this) instanceof PsiClassType classType) result.add(classType);
    }
    return result.toArray(PsiClassType.EMPTY_ARRAY);
  }

  @Override
  public @Nullable PsiClass getSuperClass() {
    return JavaMembers.superClass(this);
  }

  @Override
  public PsiClass @NotNull [] getInterfaces() {
    return JavaMembers.interfaces(this);
  }

  @Override
  public PsiClass @NotNull [] getSupers() {
    return JavaMembers.supers(this);
  }

  @Override
  public PsiClassType @NotNull [] getSuperTypes() {
    return JavaMembers.superTypes(this);
  }

  @Override
  public synchronized PsiField @NotNull [] getFields() {
    if (fields == null) {
      List<PsiField> result = new ArrayList<>();
      try {
        for (Field field : type.getDeclaredFields()) {
          if (!field.isSynthetic()) result.add(LibraryElements.field(this, field));
        }
      }
      catch (Throwable e) {
        // a field type that cannot be loaded hides the fields
      }
      fields = result.toArray(PsiField.EMPTY_ARRAY);
    }
    return fields;
  }

  @Override
  public synchronized PsiMethod @NotNull [] getMethods() {
    if (methods == null) {
      List<PsiMethod> result = new ArrayList<>();
      try {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
          if (!constructor.isSynthetic()) result.add(LibraryElements.method(this, constructor));
        }
        for (Method method : type.getDeclaredMethods()) {
          if (!method.isSynthetic() && !method.isBridge()) result.add(LibraryElements.method(this, method));
        }
      }
      catch (Throwable e) {
        // a signature type that cannot be loaded hides the methods
      }
      methods = result.toArray(PsiMethod.EMPTY_ARRAY);
    }
    return methods;
  }

  @Override
  public PsiMethod @NotNull [] getConstructors() {
    return java.util.Arrays.stream(getMethods()).filter(PsiMethod::isConstructor).toArray(PsiMethod[]::new);
  }

  @Override
  public synchronized PsiClass @NotNull [] getInnerClasses() {
    if (innerClasses == null) {
      List<PsiClass> result = new ArrayList<>();
      try {
        for (Class<?> inner : type.getDeclaredClasses()) {
          if (!inner.isSynthetic() && !inner.isAnonymousClass()) result.add(of(project, inner));
        }
      }
      catch (Throwable e) {
        // none then
      }
      innerClasses = result.toArray(PsiClass.EMPTY_ARRAY);
    }
    return innerClasses;
  }

  @Override
  public PsiField @NotNull [] getAllFields() {
    return JavaMembers.allFields(this);
  }

  @Override
  public PsiMethod @NotNull [] getAllMethods() {
    return JavaMembers.allMethods(this);
  }

  @Override
  public PsiClass @NotNull [] getAllInnerClasses() {
    return JavaMembers.allInnerClasses(this);
  }

  @Override
  public @Nullable PsiField findFieldByName(String name, boolean checkBases) {
    return JavaMembers.findFieldByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    PsiMethod[] found = findMethodsBySignature(patternMethod, checkBases);
    return found.length == 0 ? null : found[0];
  }

  @Override
  public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    return JavaMembers.findMethodsBySignature(this, patternMethod, checkBases);
  }

  @Override
  public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) {
    return JavaMembers.findMethodsByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) {
    return JavaMembers.findInnerClassByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiElement getLBrace() {
    return null;
  }

  @Override
  public @Nullable PsiElement getRBrace() {
    return null;
  }

  @Override
  public @Nullable PsiIdentifier getNameIdentifier() {
    // Always null here, while the platform gives null only for anonymous or synthetic classes, so
    // callers get no identifier element for a library class's name.
    return null;
  }

  @Override
  public PsiElement getScope() {
    return getParent();
  }

  @Override
  public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) {
    return JavaMembers.isInheritor(this, baseClass, checkDeep);
  }

  @Override
  public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) {
    // classToByPass is ignored here, while the platform skips that class when walking the
    // inheritance chain; this runs the plain deep isInheritor check.
    return JavaMembers.isInheritor(this, baseClass, true);
  }

  @Override
  public @Nullable PsiClass getContainingClass() {
    Class<?> declaring = type.getDeclaringClass();
    return declaring == null ? null : of(project, declaring);
  }

  @Override
  public synchronized @Nullable PsiModifierList getModifierList() {
    if (modifierList == null) {
      modifierList = LibraryElements.modifierList(this, type.getModifiers(), LibraryElements.annotationsOf(type));
    }
    return modifierList;
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    PsiModifierList list = getModifierList();
    return list != null && list.hasModifierProperty(name);
  }

  @Override
  public @Nullable PsiDocComment getDocComment() {
    return null;
  }

  @Override
  public boolean isDeprecated() {
    return type.isAnnotationPresent(Deprecated.class);
  }

  @Override
  public @Nullable PsiTypeParameterList getTypeParameterList() {
    // Always null here, even when hasTypeParameters is true, while the platform gives a compiled
    // class a type parameter list; this stub exposes the parameters only through
    // getTypeParameters.
    return null;
  }

  @Override
  public boolean hasTypeParameters() {
    return type.getTypeParameters().length > 0;
  }

  @Override
  public synchronized PsiTypeParameter @NotNull [] getTypeParameters() {
    if (typeParameters == null) typeParameters = LibraryElements.typeParameters(this, type.getTypeParameters());
    return typeParameters;
  }

  @Override
  public boolean isWritable() {
    return false;
  }

  @Override
  public String toString() {
    return "LibraryClass:" + getQualifiedName();
  }
}
