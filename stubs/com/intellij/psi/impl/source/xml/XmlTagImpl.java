// Stand-in for the IntelliJ Platform's XmlTagImpl: one element of an XmlFileImpl, with its offsets in the file's
// text, its attributes and sub-tags. Edits go through the file, which splices its document and reads it again.
package com.intellij.psi.impl.source.xml;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XmlTagImpl extends HostElement implements XmlTag {
  record Attribute(String name, int start, int valueStart, int valueEnd, int end) {
  }

  private final XmlFileImpl file;
  private XmlTagImpl parent;
  String name;
  int start;
  int end;
  /** Offset of the start tag's '>' (or of its "/>"). */
  int startTagEnd;
  /** Offset of the end tag, or -1 for an empty tag. */
  int closeStart;
  List<Attribute> attributes = new ArrayList<>();
  List<XmlTagImpl> subTags = new ArrayList<>();
  private boolean valid = true;

  XmlTagImpl(XmlFileImpl file, XmlTagImpl parent) {
    this.file = file;
    this.parent = parent;
  }

  /** Takes over what a fresh read found at this tag's place (the same for its sub-tags, by index). */
  void take(XmlTagImpl read) {
    name = read.name;
    start = read.start;
    end = read.end;
    startTagEnd = read.startTagEnd;
    closeStart = read.closeStart;
    attributes = read.attributes;
    List<XmlTagImpl> taken = new ArrayList<>();
    for (int i = 0; i < read.subTags.size(); i++) {
      XmlTagImpl fresh = read.subTags.get(i);
      XmlTagImpl old = i < subTags.size() ? subTags.get(i) : null;
      if (old != null && old.name.equals(fresh.name)) {
        old.take(fresh);
        taken.add(old);
      }
      else {
        fresh.parent = this;
        taken.add(fresh);
      }
    }
    for (XmlTagImpl old : subTags) if (!taken.contains(old)) old.invalidate();
    subTags = taken;
  }

  private void invalidate() {
    valid = false;
    for (XmlTagImpl tag : subTags) tag.invalidate();
  }

  @Nullable XmlTagImpl subTagAt(int offset) {
    for (XmlTagImpl tag : subTags) if (offset >= tag.start && offset < tag.end) return tag;
    return null;
  }

  private String fileText() {
    file.getRootTag();
    return file.getText();
  }

  @Override
  public @NotNull String getName() {
    fileText();
    return name;
  }

  @Override
  public @NotNull String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  @Override
  public @Nullable XmlTag getParentTag() {
    return parent;
  }

  /**
   * A root tag's parent is the file here, whereas in the platform it is the XmlDocument.
   */
  @Override
  public PsiElement getParent() {
    return parent != null ? parent : file;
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
    return XmlFileImpl.XML;
  }

  @Override
  public boolean isValid() {
    return valid && file.isValid();
  }

  @Override
  public boolean isPhysical() {
    return file.isPhysical();
  }

  @Override
  public String getText() {
    return fileText().substring(start, end);
  }

  @Override
  public TextRange getTextRange() {
    fileText();
    return new TextRange(start, end);
  }

  /**
   * Only sub-tags are given, while the platform also returns the tag's tokens, attributes and
   * text.
   */
  @Override
  public PsiElement @NotNull [] getChildren() {
    return getSubTags();
  }

  /**
   * The namespace and enforceNamespacesDeep arguments are ignored, so no xmlns attribute is ever
   * written, unlike the platform.
   */
  @Override
  public @NotNull XmlTag createChildTag(@NotNull String localName, @Nullable String namespace, @Nullable String bodyText, boolean enforceNamespacesDeep) {
    String text = bodyText == null ? "<" + localName + "/>" : "<" + localName + ">" + bodyText + "</" + localName + ">";
    return new XmlElementFactoryImpl(getProject()).createTagFromText(text);
  }

  @Override
  public XmlTag @NotNull [] getSubTags() {
    fileText();
    return subTags.toArray(XmlTag[]::new);
  }

  @Override
  public @Nullable String getAttributeValue(@NotNull String qualifiedName) {
    String text = fileText();
    for (Attribute attribute : attributes) {
      if (attribute.name().equals(qualifiedName)) return unescape(text.substring(attribute.valueStart(), attribute.valueEnd()));
    }
    return null;
  }

  @Override
  public void setAttribute(@NotNull String qualifiedName, @Nullable String value) {
    fileText();
    for (Attribute attribute : attributes) {
      if (!attribute.name().equals(qualifiedName)) continue;
      if (value == null) {
        int from = attribute.start();
        while (from > 0 && Character.isWhitespace(file.getText().charAt(from - 1))) from--;
        file.splice(from, attribute.end(), "");
      }
      else file.splice(attribute.valueStart(), attribute.valueEnd(), value);
      return;
    }
    if (value != null) file.splice(startTagEnd, startTagEnd, " " + qualifiedName + "=\"" + value + "\"");
  }

  @Override
  public XmlTag @NotNull [] findSubTags(@NotNull String qualifiedName) {
    fileText();
    return subTags.stream().filter(tag -> tag.name.equals(qualifiedName)).toArray(XmlTag[]::new);
  }

  /**
   * Indentation is the tag's own line indent plus four spaces rather than anything taken from code
   * style settings.
   */
  @Override
  public @NotNull XmlTag addSubTag(@NotNull XmlTag subTag, boolean first) {
    String text = fileText();
    String indent = indentOf(text, start);
    String inner = indent + "    ";
    String added = subTag.getText().strip().replace("\n", "\n" + inner);
    int index = first ? 0 : subTags.size();
    if (closeStart < 0) {
      boolean space = startTagEnd > 0 && Character.isWhitespace(text.charAt(startTagEnd - 1));
      file.splice(space ? startTagEnd - 1 : startTagEnd, end, ">\n" + inner + added + "\n" + indent + "</" + name + ">");
    }
    else if (first || subTags.isEmpty()) {
      int at = startTagEnd + 1;
      String after = subTags.isEmpty() ? "\n" + indent : "";
      if (subTags.isEmpty()) file.splice(at, closeStart, "\n" + inner + added + after);
      else file.splice(at, at, "\n" + inner + added);
    }
    else {
      int at = subTags.get(subTags.size() - 1).end;
      file.splice(at, at, "\n" + inner + added);
    }
    return subTags.get(index);
  }

  @Override
  public void delete() {
    String text = fileText();
    int from = start;
    int to = end;
    int lineStart = text.lastIndexOf('\n', from - 1) + 1;
    if (text.substring(lineStart, from).isBlank()) {
      int lineEnd = text.indexOf('\n', to);
      if (lineEnd >= 0 && text.substring(to, lineEnd).isBlank()) {
        from = lineStart;
        to = lineEnd + 1;
      }
    }
    XmlTagImpl owner = parent;
    if (owner != null) owner.subTags.remove(this);
    invalidate();
    file.splice(from, to, "");
  }

  private static String indentOf(String text, int offset) {
    int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    String before = text.substring(lineStart, offset);
    return before.isBlank() ? before : "";
  }

  private static String unescape(String value) {
    return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
  }

  @Override
  public String toString() {
    return "XmlTag:" + name;
  }
}
