// Stand-in for the Kotlin plug-in's KtClass: built from its name, its header text (annotations, modifiers and
// `class Name`, e.g. "@Entity\ndata class Customer"; the annotations leading it become annotation entries) and,
// optionally, the texts of its primary constructor's parameters; the body is added when asked for (getOrCreateBody).
package org.jetbrains.kotlin.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtClass extends KtClassOrObject {
  public KtClass(@NotNull String name, @NotNull String header, @Nullable List<String> primaryConstructorParameters) {
    super(name);
    // the annotations leading the header are annotation entries of the class (the white space between stays as is)
    KtPsiFactory factory = new KtPsiFactory(null, false);
    int position = 0;
    while (true) {
      int start = position;
      while (start < header.length() && Character.isWhitespace(header.charAt(start))) start++;
      if (start >= header.length() || header.charAt(start) != '@') break;
      int end = start + 1;
      while (end < header.length() && (Character.isJavaIdentifierPart(header.charAt(end)) || header.charAt(end) == '.' || header.charAt(end) == ':')) end++;
      if (end < header.length() && header.charAt(end) == '(') end = closing(header, end) + 1;
      if (start > position) append(new WhiteSpace(header.substring(position, start)));
      append(factory.createAnnotationEntry(header.substring(start, end)));
      position = end;
    }
    int start = position;
    while (start < header.length() && Character.isWhitespace(header.charAt(start))) start++;
    if (position > 0 && start > position) append(new WhiteSpace(header.substring(position, start)));
    append(new KtElementImpl(position > 0 ? header.substring(start) : header));
    if (primaryConstructorParameters != null) append(new KtPrimaryConstructor(primaryConstructorParameters));
  }

  /** The index of the `)` that closes the `(` at the index (strings skipped). */
  private static int closing(String text, int open) {
    int depth = 0;
    boolean inString = false;
    for (int i = open; i < text.length(); i++) {
      char c = text.charAt(i);
      if (inString && c == '\\') i++;
      else if (c == '"') inString = !inString;
      else if (!inString && c == '(') depth++;
      else if (!inString && c == ')' && --depth == 0) return i;
    }
    return text.length() - 1;
  }
}
