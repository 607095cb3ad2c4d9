// Part of the stand-in host (no platform counterpart by this name): what classes have in common, for source and
// library classes alike: supers, inherited members, lookups by name and signature, inheritance.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.comments.JavadocComment;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaMembers {
  private JavaMembers() {
  }

  // ---- source helpers

  /** The node's range, from its Javadoc comment if it has one. */
  public static TextRange rangeWithDoc(JavaTree tree, Node node) {
    int start = tree.start(node);
    if (node.getComment().orElse(null) instanceof JavadocComment doc && tree.hasRange(doc)) start = Math.min(start, tree.start(doc));
    return new TextRange(start, tree.end(node));
  }

  public static @NotNull JavaModifierList modifierList(JavaTree tree, Node owner) {
    return JavaElements.modifierList(tree, owner);
  }

  public static @Nullable PsiDocComment docComment(JavaTree tree, Node owner) {
    if (!(owner.getComment().orElse(null) instanceof JavadocComment doc) || !tree.hasRange(doc)) return null;
    return tree.virtual(owner, "doc", () -> new JavaTokens.DocComment(tree, owner));
  }

  public static @Nullable PsiElement brace(JavaTree tree, Node owner, String role) {
    JavaTokens.Brace brace = JavaElements.brace(tree, owner, role);
    return brace.token() == null ? null : brace;
  }

  public static @NotNull PsiReferenceList referenceList(JavaTree tree, Node owner, String role) {
    return JavaElements.referenceList(tree, owner, role);
  }

  public static @NotNull PsiTypeParameterList typeParameterList(JavaTree tree, Node owner) {
    return JavaElements.typeParameterList(tree, owner);
  }

  public static PsiTypeParameter @NotNull [] typeParameters(JavaTree tree, Node owner) {
    if (!(owner instanceof NodeWithTypeParameters<?> withTypeParameters)) return PsiTypeParameter.EMPTY_ARRAY;
    List<PsiTypeParameter> result = new ArrayList<>();
    for (TypeParameter parameter : withTypeParameters.getTypeParameters()) {
      if (tree.element(parameter) instanceof PsiTypeParameter typeParameter) result.add(typeParameter);
    }
    return result.toArray(PsiTypeParameter.EMPTY_ARRAY);
  }

  public static PsiClassType @NotNull [] types(JavaTree tree, List<? extends com.github.javaparser.ast.type.Type> types) {
    List<PsiClassType> result = new ArrayList<>();
    for (var type : types) {
      if (JavaTypes.fromNode(tree, type) instanceof PsiClassType classType) result.add(classType);
    }
    return result.toArray(PsiClassType.EMPTY_ARRAY);
  }

  static List<ClassOrInterfaceType> none() {
    return Collections.emptyList();
  }

  // ---- any class

  private static @Nullable PsiClass findClass(PsiClass context, String name) {
    return JavaPsiFacade.getInstance(context.getProject()).findClass(name, GlobalSearchScope.allScope(context.getProject()));
  }

  public static @Nullable PsiClass superClass(@NotNull PsiClass psiClass) {
    if (CommonClassNames.JAVA_LANG_OBJECT.equals(psiClass.getQualifiedName())) return null;
    if (psiClass instanceof PsiTypeParameter) {
      PsiClassType[] bounds = psiClass.getExtendsListTypes();
      PsiClass bound = bounds.length == 0 ? null : bounds[0].resolve();
      return bound != null ? bound : findClass(psiClass, CommonClassNames.JAVA_LANG_OBJECT);
    }
    if (psiClass.isInterface()) return findClass(psiClass, CommonClassNames.JAVA_LANG_OBJECT);
    if (psiClass.isEnum()) return findClass(psiClass, CommonClassNames.JAVA_LANG_ENUM);
    if (psiClass.isRecord()) return findClass(psiClass, CommonClassNames.JAVA_LANG_RECORD);
    PsiClassType[] extendsTypes = psiClass.getExtendsListTypes();
    if (extendsTypes.length > 0) {
      PsiClass resolved = extendsTypes[0].resolve();
      if (resolved != null) return resolved;
    }
    return findClass(psiClass, CommonClassNames.JAVA_LANG_OBJECT);
  }

  public static PsiClass @NotNull [] interfaces(@NotNull PsiClass psiClass) {
    PsiClassType[] types = psiClass.isInterface() ? psiClass.getExtendsListTypes() : psiClass.getImplementsListTypes();
    List<PsiClass> result = new ArrayList<>();
    for (PsiClassType type : types) {
      PsiClass resolved = type.resolve();
      if (resolved != null) result.add(resolved);
    }
    return result.toArray(PsiClass.EMPTY_ARRAY);
  }

  public static PsiClass @NotNull [] supers(@NotNull PsiClass psiClass) {
    List<PsiClass> result = new ArrayList<>();
    PsiClass superClass = superClass(psiClass);
    PsiClass[] interfaces = interfaces(psiClass);
    if (superClass != null && (!psiClass.isInterface() || interfaces.length == 0)) result.add(superClass);
    result.addAll(List.of(interfaces));
    return result.toArray(PsiClass.EMPTY_ARRAY);
  }

  public static PsiClassType @NotNull [] superTypes(@NotNull PsiClass psiClass) {
    List<PsiClassType> result = new ArrayList<>();
    result.addAll(List.of(psiClass.getExtendsListTypes()));
    result.addAll(List.of(psiClass.getImplementsListTypes()));
    // The added supertype is made by createType from the resolved class alone, so it has no type
    // arguments. An enum whose extends list is empty therefore gets raw Enum here, whereas
    // IntelliJ gives an enum the supertype Enum parameterized by the enum itself.
    if (psiClass.getExtendsListTypes().length == 0 && !psiClass.isInterface()) {
      PsiClass superClass = superClass(psiClass);
      if (superClass != null) result.add(0, JavaPsiFacade.getElementFactory(psiClass.getProject()).createType(superClass));
    }
    if (result.isEmpty() && !CommonClassNames.JAVA_LANG_OBJECT.equals(psiClass.getQualifiedName())) {
      PsiClass object = findClass(psiClass, CommonClassNames.JAVA_LANG_OBJECT);
      if (object != null) result.add(JavaPsiFacade.getElementFactory(psiClass.getProject()).createType(object));
    }
    return result.toArray(PsiClassType.EMPTY_ARRAY);
  }

  /** The class and all its supers, each once, the class first. */
  public static List<PsiClass> hierarchy(@NotNull PsiClass psiClass) {
    Set<PsiClass> visited = Collections.newSetFromMap(new IdentityHashMap<>());
    Set<String> names = new LinkedHashSet<>();
    List<PsiClass> result = new ArrayList<>();
    collect(psiClass, visited, names, result);
    return result;
  }

  private static void collect(PsiClass psiClass, Set<PsiClass> visited, Set<String> names, List<PsiClass> result) {
    if (!visited.add(psiClass)) return;
    String name = psiClass.getQualifiedName();
    if (name != null && !names.add(name)) return;
    result.add(psiClass);
    for (PsiClass superClass : psiClass.getSupers()) collect(superClass, visited, names, result);
  }

  public static PsiField @NotNull [] allFields(@NotNull PsiClass psiClass) {
    List<PsiField> result = new ArrayList<>();
    for (PsiClass each : hierarchy(psiClass)) result.addAll(List.of(each.getFields()));
    return result.toArray(PsiField.EMPTY_ARRAY);
  }

  public static PsiMethod @NotNull [] allMethods(@NotNull PsiClass psiClass) {
    List<PsiMethod> result = new ArrayList<>();
    for (PsiClass each : hierarchy(psiClass)) result.addAll(List.of(each.getMethods()));
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }

  public static PsiClass @NotNull [] allInnerClasses(@NotNull PsiClass psiClass) {
    List<PsiClass> result = new ArrayList<>();
    for (PsiClass each : hierarchy(psiClass)) result.addAll(List.of(each.getInnerClasses()));
    return result.toArray(PsiClass.EMPTY_ARRAY);
  }

  public static @Nullable PsiField findFieldByName(@NotNull PsiClass psiClass, String name, boolean checkBases) {
    for (PsiClass each : checkBases ? hierarchy(psiClass) : List.of(psiClass)) {
      for (PsiField field : each.getFields()) {
        if (field.getName().equals(name)) return field;
      }
    }
    return null;
  }

  public static PsiMethod @NotNull [] findMethodsByName(@NotNull PsiClass psiClass, String name, boolean checkBases) {
    List<PsiMethod> result = new ArrayList<>();
    for (PsiClass each : checkBases ? hierarchy(psiClass) : List.of(psiClass)) {
      for (PsiMethod method : each.getMethods()) {
        if (method.getName().equals(name)) result.add(method);
      }
    }
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }

  public static PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiClass psiClass, @NotNull PsiMethod pattern, boolean checkBases) {
    // Both signatures are taken with the empty substitutor. A method whose parameters name a
    // super's type parameter, such as Comparable's compareTo(T), therefore does not match
    // compareTo(Foo) in a class that implements Comparable<Foo>. IntelliJ applies each super's
    // substitutor before it compares signatures.
    var signature = pattern.getSignature(PsiSubstitutor.EMPTY);
    List<PsiMethod> result = new ArrayList<>();
    for (PsiMethod method : findMethodsByName(psiClass, pattern.getName(), checkBases)) {
      if (method.getSignature(PsiSubstitutor.EMPTY).equals(signature)) result.add(method);
    }
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }

  public static @Nullable PsiClass findInnerClassByName(@NotNull PsiClass psiClass, String name, boolean checkBases) {
    for (PsiClass each : checkBases ? hierarchy(psiClass) : List.of(psiClass)) {
      for (PsiClass inner : each.getInnerClasses()) {
        if (name.equals(inner.getName())) return inner;
      }
    }
    return null;
  }

  public static boolean isInheritor(@NotNull PsiClass psiClass, @NotNull PsiClass baseClass, boolean checkDeep) {
    String baseName = baseClass.getQualifiedName();
    List<PsiClass> candidates = checkDeep ? hierarchy(psiClass) : List.of(psiClass.getSupers());
    for (PsiClass candidate : candidates) {
      if (candidate == psiClass) continue;
      if (candidate == baseClass || baseName != null && baseName.equals(candidate.getQualifiedName())) return true;
    }
    return false;
  }

  /** The methods of the supers that this method overrides. */
  public static PsiMethod @NotNull [] findSuperMethods(@NotNull PsiMethod method, @Nullable PsiClass parentClass) {
    // Every matching method anywhere in the hierarchy is returned, including one that is reached
    // only through a nearer override. IntelliJ's findSuperMethods gives only the methods that this
    // one overrides directly in each branch.
    PsiClass containing = method.getContainingClass();
    if (containing == null || method.isConstructor() || method.hasModifierProperty(PsiModifier.STATIC) ||
        method.hasModifierProperty(PsiModifier.PRIVATE)) {
      return PsiMethod.EMPTY_ARRAY;
    }
    List<PsiMethod> result = new ArrayList<>();
    for (PsiClass each : hierarchy(containing)) {
      if (each == containing || parentClass != null && each != parentClass) continue;
      for (PsiMethod candidate : each.findMethodsBySignature(method, false)) {
        if (!candidate.hasModifierProperty(PsiModifier.PRIVATE) && !candidate.hasModifierProperty(PsiModifier.STATIC)) result.add(candidate);
      }
    }
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }
}
