// Stand-in for the IntelliJ Platform's StringUtil: the text helpers the plug-in calls.
package com.intellij.openapi.util.text;

import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  @Contract("null -> true")
  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  @Contract("null -> false")
  public static boolean isNotEmpty(@Nullable String s) {
    return !isEmpty(s);
  }

  @Contract("null -> true")
  public static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.isBlank();
  }

  public static @NotNull String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  public static @NotNull String capitalize(@NotNull String s) {
    if (s.isEmpty() || Character.isUpperCase(s.charAt(0))) return s;
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  public static @NotNull String decapitalize(@NotNull String s) {
    if (s.isEmpty() || Character.isLowerCase(s.charAt(0))) return s;
    // an acronym such as "URL" stays as it is, as java.beans.Introspector.decapitalize keeps it
    if (s.length() > 1 && Character.isUpperCase(s.charAt(1))) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /** "name" gives "Name", and "xName" stays "xName" (a second capital keeps the JavaBeans form). */
  public static @NotNull String capitalizeWithJavaBeanConvention(@NotNull String s) {
    if (s.length() > 1 && Character.isUpperCase(s.charAt(1))) return s;
    return capitalize(s);
  }

  public static boolean contains(@NotNull CharSequence where, @NotNull CharSequence what) {
    return where.toString().contains(what);
  }

  public static boolean containsIgnoreCase(@NotNull String where, @NotNull String what) {
    return where.toLowerCase(Locale.ROOT).contains(what.toLowerCase(Locale.ROOT));
  }

  public static boolean equalsIgnoreCase(@Nullable CharSequence s1, @Nullable CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
  }

  public static @NotNull String getPackageName(@NotNull String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  public static boolean isJavaIdentifier(@NotNull String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  /** Replaces every character that can't stand in a Java identifier by an underscore. */
  public static @NotNull String sanitizeJavaIdentifier(@NotNull String name) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      result.append(i == 0 ? (Character.isJavaIdentifierStart(c) ? c : '_') : (Character.isJavaIdentifierPart(c) ? c : '_'));
    }
    return result.toString();
  }

  public static @Nullable String substringAfter(@NotNull String text, @NotNull String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  public static @Nullable String substringAfterLast(@NotNull String text, @NotNull String subString) {
    int i = text.lastIndexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  public static @Nullable String substringBefore(@NotNull String text, @NotNull String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  public static @NotNull String escapeXmlEntities(@NotNull String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** The English plural of a noun: "city" gives "cities", "address" gives "addresses", "order" gives "orders". */
  public static @NotNull String pluralize(@NotNull String word) {
    // Only the -ies, -es and -s endings are applied here; the platform's rules also know irregular
    // and uncountable nouns such as "child" or "sheep".
    if (word.isEmpty()) return word;
    String lower = word.toLowerCase(Locale.ROOT);
    boolean upper = word.equals(word.toUpperCase(Locale.ROOT)) && word.length() > 1;
    String suffix;
    String stem = word;
    if (lower.endsWith("y") && lower.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
      stem = word.substring(0, word.length() - 1);
      suffix = "ies";
    }
    else if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh")) {
      suffix = "es";
    }
    else {
      suffix = "s";
    }
    return stem + (upper ? suffix.toUpperCase(Locale.ROOT) : suffix);
  }

  /** The singular of an English plural, or null when the word does not read as a plural. */
  public static @Nullable String unpluralize(@NotNull String word) {
    // Only these three endings are undone here; the platform also knows irregular plurals such as
    // "children" or "people".
    String lower = word.toLowerCase(Locale.ROOT);
    if (lower.endsWith("ies") && word.length() > 3) return word.substring(0, word.length() - 3) + (Character.isUpperCase(word.charAt(word.length() - 1)) ? "Y" : "y");
    if ((lower.endsWith("sses") || lower.endsWith("xes") || lower.endsWith("zes") || lower.endsWith("ches") || lower.endsWith("shes")) && word.length() > 3) {
      return word.substring(0, word.length() - 2);
    }
    if (lower.endsWith("s") && !lower.endsWith("ss") && word.length() > 1) return word.substring(0, word.length() - 1);
    return null;
  }
}
