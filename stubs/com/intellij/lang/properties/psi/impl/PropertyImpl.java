// Stand-in for the properties plug-in's PSI of one entry of a .properties file: `key=value` (or `key: value`,
// `key value`), possibly over continued lines. Edits go through its file, which writes the document.
package com.intellij.lang.properties.psi.impl;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.lang.properties.IProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyImpl extends HostElement implements IProperty {
  private final PropertiesFileImpl file;
  private String text;
  private String key;
  /** Where the value starts in the text; -1 when the line has only a key. */
  private int valueStart;
  /** After a delete: the line that was before this entry (null: it was the first). */
  Object before;

  private PropertyImpl(PropertiesFileImpl file) {
    this.file = file;
  }

  /** The entry a logical line holds, or null for a comment or blank line. */
  static @Nullable PropertyImpl read(@NotNull PropertiesFileImpl file, @NotNull String text) {
    int i = 0;
    while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
    if (i == text.length() || text.charAt(i) == '#' || text.charAt(i) == '!') return null;
    int keyStart = i;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == '\\') i += 2;
      else if (c == '=' || c == ':' || Character.isWhitespace(c)) break;
      else i++;
    }
    int keyEnd = Math.min(i, text.length());
    while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\f')) i++;
    boolean separator = i < text.length() && (text.charAt(i) == '=' || text.charAt(i) == ':');
    if (separator) i++;
    while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\f')) i++;
    PropertyImpl property = new PropertyImpl(file);
    property.text = text;
    property.key = unescape(text.substring(keyStart, keyEnd));
    property.valueStart = separator || i > keyEnd ? i : -1;
    return property;
  }

  /** Takes over what a fresh read of the file found for this entry. */
  void take(@NotNull PropertyImpl read) {
    text = read.text;
    key = read.key;
    valueStart = read.valueStart;
    before = null;
  }

  @Override
  public @NotNull String getKey() {
    return key;
  }

  @Override
  public @Nullable String getValue() {
    return valueStart < 0 ? "" : unescape(text.substring(valueStart));
  }

  @Override
  public void setValue(@NotNull String value) {
    String head = valueStart < 0 ? text + "=" : text.substring(0, valueStart);
    text = head + escape(value, false);
    valueStart = head.length();
    file.write();
  }

  @Override
  public @NotNull PsiElement getPsiElement() {
    return this;
  }

  @Override
  public void delete() {
    file.remove(this);
  }

  @Override
  public @NotNull Project getProject() {
    return file.getProject();
  }

  @Override
  public @NotNull Language getLanguage() {
    return file.getLanguage();
  }

  @Override
  public PsiElement getParent() {
    return file;
  }

  @Override
  public PsiFile getContainingFile() {
    return file;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public TextRange getTextRange() {
    return file.rangeOf(this);
  }

  @Override
  public boolean isValid() {
    return file.isValid() && file.contains(this);
  }

  @Override
  public boolean isWritable() {
    return file.isWritable();
  }

  @Override
  public String toString() {
    return "Property:" + key;
  }

  /** The text of a key or value as the file holds it. */
  static @NotNull String escape(@NotNull String s, boolean key) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\' -> out.append("\\\\");
        case '\n' -> out.append("\\n");
        case '\r' -> out.append("\\r");
        case '\t' -> out.append("\\t");
        case '\f' -> out.append("\\f");
        default -> {
          if ((key && (c == '=' || c == ':' || c == ' ' || c == '#' || c == '!')) || (c == ' ' && i == 0)) out.append('\\');
          out.append(c);
        }
      }
    }
    return out.toString();
  }

  /** Resolves escapes and line continuations. */
  static @NotNull String unescape(@NotNull String s) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 == s.length()) {
        out.append(c);
        continue;
      }
      char next = s.charAt(++i);
      switch (next) {
        case 'n' -> out.append('\n');
        case 'r' -> out.append('\r');
        case 't' -> out.append('\t');
        case 'f' -> out.append('\f');
        case 'u' -> {
          if (i + 4 < s.length()) {
            out.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16));
            i += 4;
          }
        }
        case '\n' -> {
          while (i + 1 < s.length() && Character.isWhitespace(s.charAt(i + 1))) i++;
        }
        default -> out.append(next);
      }
    }
    return out.toString();
  }
}
