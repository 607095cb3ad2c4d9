// Stand-in for the IntelliJ Platform's PsiModifier: the names of Java modifiers.
package com.intellij.psi;

/**
 * Modifier keywords as strings; MODIFIERS lists every constant but PACKAGE_LOCAL, which is no
 * keyword.
 */
public interface PsiModifier {
  String PUBLIC = "public";
  String PROTECTED = "protected";
  String PRIVATE = "private";
  String PACKAGE_LOCAL = "packageLocal";
  String STATIC = "static";
  String ABSTRACT = "abstract";
  String FINAL = "final";
  String NATIVE = "native";
  String SYNCHRONIZED = "synchronized";
  String STRICTFP = "strictfp";
  String TRANSIENT = "transient";
  String VOLATILE = "volatile";
  String DEFAULT = "default";
  String SEALED = "sealed";
  String NON_SEALED = "non-sealed";

  String[] MODIFIERS = {
    PUBLIC, PROTECTED, PRIVATE, STATIC, ABSTRACT, FINAL, NATIVE, SYNCHRONIZED, STRICTFP, TRANSIENT, VOLATILE, DEFAULT, SEALED, NON_SEALED
  };
}
