// Stand-in for the properties plug-in's PSI of a .properties file: the file's lines, each an entry (IProperty) or
// a comment/blank line. Read from the document whenever its text changed; entry edits write the lines back.
package com.intellij.lang.properties.psi.impl;

import com.intellij.host.psi.HostFile;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesFileImpl extends HostFile implements PropertiesFile {
  /** The logical lines: a PropertyImpl for an entry, else the line's text. */
  private final List<Object> lines = new ArrayList<>();
  private String parsed;
  private boolean trailingNewline;

  public PropertiesFileImpl(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, languageOf(file));
  }

  private static com.intellij.lang.Language languageOf(VirtualFile file) {
    FileType type = FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
    return type instanceof LanguageFileType languageType ? languageType.getLanguage() : PlainTextLanguage.INSTANCE;
  }

  @Override
  public synchronized @Nullable IProperty findPropertyByKey(@NotNull String key) {
    for (Object line : lines()) {
      if (line instanceof PropertyImpl property && key.equals(property.getKey())) return property;
    }
    return null;
  }

  @Override
  public synchronized @NotNull List<IProperty> getProperties() {
    return lines().stream().filter(PropertyImpl.class::isInstance).map(IProperty.class::cast).toList();
  }

  @Override
  public synchronized @NotNull IProperty addPropertyAfter(@NotNull String key, @NotNull String value, @Nullable IProperty anchor) {
    List<Object> lines = lines();
    int index = 0;
    if (anchor instanceof PropertyImpl property) {
      int at = lines.indexOf(property);
      if (at >= 0) index = at + 1;
      else if (property.before != null) index = lines.indexOf(property.before) < 0 ? lines.size() : lines.indexOf(property.before) + 1;
    }
    PropertyImpl added = PropertyImpl.read(this, PropertyImpl.escape(key, true) + "=" + PropertyImpl.escape(value, false));
    lines.add(index, added);
    write();
    return added;
  }

  @Override
  public synchronized PsiElement @NotNull [] getChildren() {
    // The entries are the file's direct children here; in the properties plug-in they sit under a
    // single property-list element that is the file's child.
    return lines().stream().filter(PropertyImpl.class::isInstance).toArray(PsiElement[]::new);
  }

  synchronized void remove(@NotNull PropertyImpl property) {
    List<Object> lines = lines();
    int at = lines.indexOf(property);
    if (at < 0) return;
    property.before = at == 0 ? null : lines.get(at - 1);
    lines.remove(at);
    write();
  }

  synchronized boolean contains(@NotNull PropertyImpl property) {
    return lines().contains(property);
  }

  synchronized @Nullable TextRange rangeOf(@NotNull PropertyImpl property) {
    int offset = 0;
    for (Object line : lines()) {
      String text = line instanceof PropertyImpl p ? p.getText() : (String)line;
      if (line == property) return new TextRange(offset, offset + text.length());
      offset += text.length() + 1;
    }
    return null;
  }

  /** Writes the lines into the document (and so to disk). */
  synchronized void write() {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < lines.size(); i++) {
      if (i > 0) text.append('\n');
      Object line = lines.get(i);
      text.append(line instanceof PropertyImpl p ? p.getText() : (String)line);
    }
    if (trailingNewline && !lines.isEmpty()) text.append('\n');
    parsed = text.toString();
    getDocument().change(parsed);
  }

  private List<Object> lines() {
    String text = getText();
    if (!text.equals(parsed)) parse(text);
    return lines;
  }

  private void parse(String text) {
    Map<String, Deque<PropertyImpl>> previous = new HashMap<>();
    for (Object line : lines) {
      if (line instanceof PropertyImpl p) previous.computeIfAbsent(p.getKey(), k -> new ArrayDeque<>()).add(p);
    }
    lines.clear();
    parsed = text;
    trailingNewline = text.isEmpty() || text.endsWith("\n");
    String body = trailingNewline ? text.substring(0, text.length() - 1) : text;
    if (text.isEmpty()) return;
    StringBuilder logical = null;
    for (String physical : body.replace("\r\n", "\n").split("\n", -1)) {
      logical = logical == null ? new StringBuilder(physical) : logical.append('\n').append(physical);
      if (continues(physical, logical.length() == physical.length())) continue;
      lines.add(entry(logical.toString(), previous));
      logical = null;
    }
    if (logical != null) lines.add(entry(logical.toString(), previous));
  }

  private Object entry(String text, Map<String, Deque<PropertyImpl>> previous) {
    PropertyImpl read = PropertyImpl.read(this, text);
    if (read == null) return text;
    Deque<PropertyImpl> same = previous.get(read.getKey());
    PropertyImpl reused = same == null ? null : same.poll();
    if (reused == null) return read;
    reused.take(read);
    return reused;
  }

  /** A line ending in an odd number of backslashes goes on in the next one (comments never do). */
  private static boolean continues(String line, boolean first) {
    String trimmed = line.stripLeading();
    if (first && (trimmed.startsWith("#") || trimmed.startsWith("!"))) return false;
    int backslashes = 0;
    for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--) backslashes++;
    return backslashes % 2 == 1;
  }
}
