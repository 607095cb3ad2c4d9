// Stand-in for the IntelliJ Platform's CommonClassNames: qualified names of common JDK classes.
package com.intellij.psi;

public interface CommonClassNames {
  String DEFAULT_PACKAGE = "java.lang";
  String JAVA_LANG_OBJECT = "java.lang.Object";
  String JAVA_LANG_CLASS = "java.lang.Class";
  String JAVA_LANG_ENUM = "java.lang.Enum";
  String JAVA_LANG_RECORD = "java.lang.Record";
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_LANG_VOID = "java.lang.Void";
  String JAVA_LANG_BOOLEAN = "java.lang.Boolean";
  String JAVA_LANG_BYTE = "java.lang.Byte";
  String JAVA_LANG_SHORT = "java.lang.Short";
  String JAVA_LANG_CHARACTER = "java.lang.Character";
  String JAVA_LANG_INTEGER = "java.lang.Integer";
  String JAVA_LANG_LONG = "java.lang.Long";
  String JAVA_LANG_FLOAT = "java.lang.Float";
  String JAVA_LANG_DOUBLE = "java.lang.Double";
  String JAVA_LANG_NUMBER = "java.lang.Number";
  String JAVA_LANG_ITERABLE = "java.lang.Iterable";
  String JAVA_LANG_OVERRIDE = "java.lang.Override";
  String JAVA_LANG_DEPRECATED = "java.lang.Deprecated";
  String JAVA_LANG_ANNOTATION_ANNOTATION = "java.lang.annotation.Annotation";
  String JAVA_LANG_ANNOTATION_RETENTION = "java.lang.annotation.Retention";
  String JAVA_LANG_ANNOTATION_TARGET = "java.lang.annotation.Target";
  String JAVA_IO_SERIALIZABLE = "java.io.Serializable";
  String JAVA_MATH_BIG_DECIMAL = "java.math.BigDecimal";
  String JAVA_MATH_BIG_INTEGER = "java.math.BigInteger";
  String JAVA_UTIL_COLLECTION = "java.util.Collection";
  String JAVA_UTIL_LIST = "java.util.List";
  String JAVA_UTIL_SET = "java.util.Set";
  String JAVA_UTIL_MAP = "java.util.Map";
  String JAVA_UTIL_ARRAY_LIST = "java.util.ArrayList";
  String JAVA_UTIL_HASH_SET = "java.util.HashSet";
  String JAVA_UTIL_HASH_MAP = "java.util.HashMap";
  String JAVA_UTIL_DATE = "java.util.Date";
  String JAVA_UTIL_OPTIONAL = "java.util.Optional";
  String JAVA_UTIL_UUID = "java.util.UUID";
}
