// Stand-in for the IntelliJ Platform's JsonFileImpl: the PSI of a JSON file, read from the document by a small parser
// whenever its text changed: objects, their properties (name literal, then value), arrays and literals, with their
// offsets. Read-only.
package com.intellij.json.psi.impl;

import com.intellij.host.psi.HostElement;
import com.intellij.host.psi.HostFile;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsonFileImpl extends HostFile implements JsonFile {
  public static final Language JSON = new Language("JSON") {
  };

  private String parsed;
  private Node root;

  public JsonFileImpl(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, JSON);
  }

  @Override
  public synchronized @Nullable JsonValue getTopLevelValue() {
    String text = getText();
    if (!text.equals(parsed)) {
      parsed = text;
      Parser parser = new Parser(this, text);
      parser.skipSpace();
      root = parser.pos < text.length() ? parser.value(this) : null;
    }
    return (JsonValue)root;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    JsonValue value = getTopLevelValue();
    return value == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{value};
  }

  /** An element of the file: its range in the text and its children. */
  abstract static class Node extends HostElement {
    final JsonFileImpl file;
    final PsiElement parent;
    final String source;
    final int start;
    int end;
    final List<Node> children = new ArrayList<>();

    Node(JsonFileImpl file, PsiElement parent, String source, int start) {
      this.file = file;
      this.parent = parent;
      this.source = source;
      this.start = start;
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiFile getContainingFile() {
      return file;
    }

    @Override
    public @NotNull Project getProject() {
      return file.getProject();
    }

    @Override
    public @NotNull Language getLanguage() {
      return JSON;
    }

    /** Valid while the file's text is the one it was read from. */
    @Override
    public boolean isValid() {
      return file.isValid() && source.equals(file.getText());
    }

    @Override
    public boolean isPhysical() {
      return file.isPhysical();
    }

    @Override
    public String getText() {
      return source.substring(start, end);
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(start, end);
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return children.toArray(PsiElement[]::new);
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + ":" + getText();
    }
  }

  /** An array, string, number, true, false or null. */
  static final class Value extends Node implements JsonValue {
    Value(JsonFileImpl file, PsiElement parent, String source, int start) {
      super(file, parent, source, start);
    }
  }

  static final class ObjectNode extends Node implements JsonObject {
    ObjectNode(JsonFileImpl file, PsiElement parent, String source, int start) {
      super(file, parent, source, start);
    }

    @Override
    public @NotNull List<JsonProperty> getPropertyList() {
      List<JsonProperty> properties = new ArrayList<>();
      for (Node child : children) properties.add((JsonProperty)child);
      return properties;
    }

    @Override
    public @Nullable JsonProperty findProperty(@NotNull String name) {
      for (JsonProperty property : getPropertyList()) if (property.getName().equals(name)) return property;
      return null;
    }
  }

  static final class Property extends Node implements JsonProperty {
    Property(JsonFileImpl file, PsiElement parent, String source, int start) {
      super(file, parent, source, start);
    }

    @Override
    public @NotNull String getName() {
      String name = children.get(0).getText();
      // Only the quotes are stripped and escapes stay as written, while the platform's property
      // unescapes its name.
      return name.startsWith("\"") ? name.substring(1, Math.max(1, name.length() - 1)) : name;
    }

    @Override
    public @Nullable JsonValue getValue() {
      return children.size() > 1 ? (JsonValue)children.get(1) : null;
    }
  }

  /** Reads values from the text; tolerant of broken text (it stops at the end). */
  private static final class Parser {
    private final JsonFileImpl file;
    private final String text;
    int pos;

    Parser(JsonFileImpl file, String text) {
      this.file = file;
      this.text = text;
    }

    Node value(PsiElement parent) {
      char c = text.charAt(pos);
      if (c == '{' || c == '[') {
        // An array is a plain Value here, while the platform gives a JsonArray; literals are plain
        // Value nodes as well, not the platform's string, number, boolean or null literal types.
        Node container = c == '{' ? new ObjectNode(file, parent, text, pos) : new Value(file, parent, text, pos);
        char close = c == '{' ? '}' : ']';
        pos++;
        skipSpace();
        while (pos < text.length() && text.charAt(pos) != close) {
          container.children.add(c == '{' ? property(container) : value(container));
          skipSpace();
          if (pos < text.length() && text.charAt(pos) == ',') pos++;
          skipSpace();
        }
        // Unclosed or broken text yields no error elements here, unlike the platform's parser,
        // which marks errors in its tree.
        pos = Math.min(pos + 1, text.length());
        container.end = pos;
        return container;
      }
      Value literal = new Value(file, parent, text, pos);
      if (c == '"') {
        pos++;
        while (pos < text.length() && text.charAt(pos) != '"') pos += text.charAt(pos) == '\\' ? 2 : 1;
        pos = Math.min(pos + 1, text.length());
      }
      else {
        while (pos < text.length() && ",:}] \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
        if (pos == literal.start) pos++;
      }
      literal.end = pos;
      return literal;
    }

    private Node property(Node object) {
      Property property = new Property(file, object, text, pos);
      property.children.add(value(property));
      skipSpace();
      if (pos < text.length() && text.charAt(pos) == ':') pos++;
      skipSpace();
      if (pos < text.length() && ",}".indexOf(text.charAt(pos)) < 0) property.children.add(value(property));
      property.end = pos;
      return property;
    }

    void skipSpace() {
      while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }
  }
}
