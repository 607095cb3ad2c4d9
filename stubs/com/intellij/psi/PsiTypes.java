// Stand-in for the IntelliJ Platform's PsiTypes: the primitive types and the null type.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one shared instance per primitive keyword plus void and null, and each accessor returns
 * that same instance on every call; byName maps the exact lowercase keyword to it and anything
 * else, such as "Integer", to null.
 */
public final class PsiTypes {
  private static final PsiPrimitiveType BYTE = new PsiPrimitiveType("byte");
  private static final PsiPrimitiveType CHAR = new PsiPrimitiveType("char");
  private static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double");
  private static final PsiPrimitiveType FLOAT = new PsiPrimitiveType("float");
  private static final PsiPrimitiveType INT = new PsiPrimitiveType("int");
  private static final PsiPrimitiveType LONG = new PsiPrimitiveType("long");
  private static final PsiPrimitiveType SHORT = new PsiPrimitiveType("short");
  private static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean");
  private static final PsiPrimitiveType VOID = new PsiPrimitiveType("void");
  private static final PsiPrimitiveType NULL = new PsiPrimitiveType("null");

  private PsiTypes() {
  }

  public static @NotNull PsiPrimitiveType byteType() { return BYTE; }
  public static @NotNull PsiPrimitiveType charType() { return CHAR; }
  public static @NotNull PsiPrimitiveType doubleType() { return DOUBLE; }
  public static @NotNull PsiPrimitiveType floatType() { return FLOAT; }
  public static @NotNull PsiPrimitiveType intType() { return INT; }
  public static @NotNull PsiPrimitiveType longType() { return LONG; }
  public static @NotNull PsiPrimitiveType shortType() { return SHORT; }
  public static @NotNull PsiPrimitiveType booleanType() { return BOOLEAN; }
  public static @NotNull PsiPrimitiveType voidType() { return VOID; }
  public static @NotNull PsiPrimitiveType nullType() { return NULL; }

  /** The primitive type of this keyword, or null. */
  public static @Nullable PsiPrimitiveType byName(@NotNull String name) {
    return switch (name) {
      case "byte" -> BYTE;
      case "char" -> CHAR;
      case "double" -> DOUBLE;
      case "float" -> FLOAT;
      case "int" -> INT;
      case "long" -> LONG;
      case "short" -> SHORT;
      case "boolean" -> BOOLEAN;
      case "void" -> VOID;
      case "null" -> NULL;
      default -> null;
    };
  }
}
