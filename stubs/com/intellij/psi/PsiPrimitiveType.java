// Stand-in for the IntelliJ Platform's PsiPrimitiveType: int, boolean, void, ... (and the null type).
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiPrimitiveType extends PsiType {
  private static final Map<String, String> BOXES = Map.of(
    "boolean", CommonClassNames.JAVA_LANG_BOOLEAN, "byte", CommonClassNames.JAVA_LANG_BYTE, "char", CommonClassNames.JAVA_LANG_CHARACTER,
    "short", CommonClassNames.JAVA_LANG_SHORT, "int", CommonClassNames.JAVA_LANG_INTEGER, "long", CommonClassNames.JAVA_LANG_LONG,
    "float", CommonClassNames.JAVA_LANG_FLOAT, "double", CommonClassNames.JAVA_LANG_DOUBLE, "void", CommonClassNames.JAVA_LANG_VOID);

  private final String name;

  PsiPrimitiveType(@NotNull String name) {
    super(PsiAnnotation.EMPTY_ARRAY);
    this.name = name;
  }

  public static @Nullable PsiPrimitiveType getUnboxedType(@Nullable PsiType type) {
    // Matches the canonical text without resolving the class, so it unboxes where the platform,
    // which resolves first, returns null for an unresolved class.
    if (!(type instanceof PsiClassType classType)) return null;
    String text = classType.getCanonicalText();
    for (Map.Entry<String, String> entry : BOXES.entrySet()) {
      if (entry.getValue().equals(text) && !entry.getKey().equals("void")) return PsiTypes.byName(entry.getKey());
    }
    return null;
  }

  public static @Nullable PsiPrimitiveType getOptionallyUnboxedType(@Nullable PsiType type) {
    return type instanceof PsiPrimitiveType primitive ? primitive : getUnboxedType(type);
  }

  public @NotNull String getName() {
    return name;
  }

  public @Nullable String getBoxedTypeName() {
    return BOXES.get(name);
  }

  public @Nullable PsiClassType getBoxedType(@NotNull PsiElement context) {
    String boxed = getBoxedTypeName();
    return boxed == null ? null : PsiType.getTypeByName(boxed, context.getProject(), context.getResolveScope());
  }

  public @Nullable PsiClassType getBoxedType(@NotNull PsiManager manager, @NotNull GlobalSearchScope scope) {
    String boxed = getBoxedTypeName();
    return boxed == null ? null : PsiType.getTypeByName(boxed, manager.getProject(), scope);
  }

  @Override
  public @NotNull String getPresentableText() {
    return name;
  }

  @Override
  public @NotNull String getCanonicalText() {
    return name;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiPrimitiveType other && other.name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
