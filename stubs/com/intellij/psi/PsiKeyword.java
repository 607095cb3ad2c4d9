// Stand-in for the IntelliJ Platform's PsiKeyword: a Java keyword (and the keyword names).
package com.intellij.psi;

/**
 * Only some keyword names are defined here; the platform's interface also names the others, such
 * as if, for and while.
 */
public interface PsiKeyword extends PsiJavaToken {
  String ABSTRACT = "abstract";
  String BOOLEAN = "boolean";
  String BYTE = "byte";
  String CHAR = "char";
  String CLASS = "class";
  String DEFAULT = "default";
  String DOUBLE = "double";
  String ENUM = "enum";
  String EXTENDS = "extends";
  String FINAL = "final";
  String FLOAT = "float";
  String IMPLEMENTS = "implements";
  String IMPORT = "import";
  String INT = "int";
  String INTERFACE = "interface";
  String LONG = "long";
  String NATIVE = "native";
  String NEW = "new";
  String NULL = "null";
  String PACKAGE = "package";
  String PRIVATE = "private";
  String PROTECTED = "protected";
  String PUBLIC = "public";
  String RECORD = "record";
  String RETURN = "return";
  String SHORT = "short";
  String STATIC = "static";
  String SUPER = "super";
  String SYNCHRONIZED = "synchronized";
  String THIS = "this";
  String THROWS = "throws";
  String TRANSIENT = "transient";
  String TRUE = "true";
  String FALSE = "false";
  String VOID = "void";
  String VOLATILE = "volatile";
}
