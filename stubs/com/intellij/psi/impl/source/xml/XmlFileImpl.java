// Stand-in for the IntelliJ Platform's XmlFileImpl: the PSI of an XML file, a tree of tags read from the document
// by a small parser (tags, attributes, comments, CDATA, processing instructions) whenever its text changed. Tag
// edits splice the document's text; tags keep their identity across re-reads by their place in the tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.host.psi.HostFile;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XmlFileImpl extends HostFile implements XmlFile {
  public static final Language XML = new Language("XML") {
  };

  private String parsed;
  private XmlTagImpl root;

  public XmlFileImpl(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, XML);
  }

  /** The document element, or null when the text has none. */
  public synchronized @Nullable XmlTag getRootTag() {
    String text = getText();
    if (!text.equals(parsed)) {
      parsed = text;
      XmlTagImpl read = new Parser(this, text).parseDocument();
      if (root != null && read != null) root.take(read);
      else root = read;
    }
    return root;
  }

  /**
   * The root tag is returned directly as the file's only child, whereas in the platform the file's
   * child is an XmlDocument that holds the prolog and the root tag.
   */
  @Override
  public PsiElement @NotNull [] getChildren() {
    XmlTag tag = getRootTag();
    return tag == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{tag};
  }

  /**
   * This gives the innermost tag that covers the offset, or the file itself, unlike the platform,
   * which gives the leaf token at that offset.
   */
  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    XmlTagImpl tag = (XmlTagImpl)getRootTag();
    if (tag == null || offset < tag.start || offset >= tag.end) return offset >= 0 && offset < getTextLength() ? this : null;
    for (XmlTagImpl inner = tag.subTagAt(offset); inner != null; inner = inner.subTagAt(offset)) tag = inner;
    return tag;
  }

  /** Replaces the range [start, end) of the text; the tags are read again. */
  synchronized void splice(int start, int end, @NotNull String replacement) {
    String text = getText();
    getDocument().change(text.substring(0, start) + replacement + text.substring(end));
    getRootTag();
  }

  /** A parser of XML text into tags with their offsets. */
  static final class Parser {
    private final XmlFileImpl file;
    private final String text;
    private int pos;

    Parser(XmlFileImpl file, String text) {
      this.file = file;
      this.text = text;
    }

    /**
     * Malformed text never yields error elements here: stray characters are skipped, and a tag
     * with no end tag runs to the end of the text, while the platform's parser builds error nodes
     * for them.
     */
    @Nullable XmlTagImpl parseDocument() {
      while (true) {
        skipMisc();
        if (pos >= text.length()) return null;
        if (text.startsWith("<!", pos)) {
          pos = Math.max(text.indexOf('>', pos) + 1, pos + 2);
          continue;
        }
        if (text.charAt(pos) == '<') return parseTag(null);
        pos++;
      }
    }

    private void skipMisc() {
      while (pos < text.length()) {
        if (Character.isWhitespace(text.charAt(pos))) pos++;
        else if (text.startsWith("<?", pos)) pos = skipTo("?>");
        else if (text.startsWith("<!--", pos)) pos = skipTo("-->");
        else return;
      }
    }

    private int skipTo(String end) {
      int at = text.indexOf(end, pos);
      return at < 0 ? text.length() : at + end.length();
    }

    private XmlTagImpl parseTag(XmlTagImpl parent) {
      XmlTagImpl tag = new XmlTagImpl(file, parent);
      tag.start = pos;
      pos++;
      tag.name = name();
      while (true) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        if (pos >= text.length()) break;
        if (text.startsWith("/>", pos)) {
          tag.startTagEnd = pos;
          pos += 2;
          tag.end = pos;
          tag.closeStart = -1;
          return tag;
        }
        if (text.charAt(pos) == '>') {
          tag.startTagEnd = pos;
          pos++;
          break;
        }
        int attrStart = pos;
        String attr = name();
        if (attr.isEmpty()) {
          pos++;
          continue;
        }
        while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == '=')) pos++;
        char quote = pos < text.length() ? text.charAt(pos) : '"';
        int valueStart = pos + 1;
        int valueEnd = text.indexOf(quote, valueStart);
        if (valueEnd < 0) valueEnd = text.length();
        pos = Math.min(valueEnd + 1, text.length());
        tag.attributes.add(new XmlTagImpl.Attribute(attr, attrStart, valueStart, valueEnd, pos));
      }
      List<XmlTagImpl> subTags = new ArrayList<>();
      while (pos < text.length()) {
        if (text.startsWith("<!--", pos)) pos = skipTo("-->");
        else if (text.startsWith("<![CDATA[", pos)) pos = skipTo("]]>");
        else if (text.startsWith("<?", pos)) pos = skipTo("?>");
        else if (text.startsWith("</", pos)) {
          tag.closeStart = pos;
          pos = skipTo(">");
          break;
        }
        else if (text.charAt(pos) == '<') subTags.add(parseTag(tag));
        else pos++;
      }
      if (tag.closeStart == 0 && pos >= text.length()) tag.closeStart = text.length();
      tag.subTags = subTags;
      tag.end = pos;
      return tag;
    }

    private String name() {
      int start = pos;
      while (pos < text.length()) {
        char c = text.charAt(pos);
        if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=' || c == '<') break;
        pos++;
      }
      return text.substring(start, pos);
    }
  }
}
