// Stand-in for the Kotlin plug-in's KtDeclaration: a declaration of a file or class body. A declaration held as text
// keeps the annotations written in it; the annotations leading the text of a class header, a property or a parameter
// are its own annotation entries, and so are annotation entries added later (first, each on its line).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class KtDeclaration extends KtElementImpl {
  protected KtDeclaration(@Nullable String leafText) {
    super(leafText);
  }

  /** The annotation entries added before the declaration, nearest last. */
  public @NotNull List<KtAnnotationEntry> getAnnotationEntries() {
    List<KtAnnotationEntry> entries = new ArrayList<>();
    PsiElement parent = getParent();
    if (parent == null) return entries;
    PsiElement[] siblings = parent.getChildren();
    int index = List.of(siblings).indexOf(this);
    for (int i = index - 1; i >= 0; i--) {
      if (siblings[i] instanceof KtAnnotationEntry entry) entries.add(0, entry);
      else if (!(siblings[i] instanceof WhiteSpace)) break;
    }
    return entries;
  }

  /** Host part: holds a property's (or parameter's) text - the annotations leading it as its annotation entries,
   * the rest as a leaf after them; a text set later is split again. */
  void holdText(@NotNull String text) {
    children().clear();
    int rest = appendLeadingAnnotations(this, text);
    if (rest > 0) append(new KtElementImpl(text.substring(rest)));
    super.setLeafText(rest > 0 ? "" : text);
  }

  /**
   * Appends the annotations leading the text to the element as annotation entries, with the white space before and
   * between them (and after the last) as is; returns the index the rest starts at, 0 when no annotation leads the text.
   */
  static int appendLeadingAnnotations(@NotNull KtElementImpl element, @NotNull String text) {
    KtPsiFactory factory = new KtPsiFactory(null, false);
    int position = 0;
    while (true) {
      int start = position;
      while (start < text.length() && Character.isWhitespace(text.charAt(start))) start++;
      if (start >= text.length() || text.charAt(start) != '@') break;
      int end = start + 1;
      while (end < text.length() && (Character.isJavaIdentifierPart(text.charAt(end)) || text.charAt(end) == '.' || text.charAt(end) == ':')) end++;
      if (end < text.length() && text.charAt(end) == '(') end = closing(text, end) + 1;
      if (start > position) element.append(new WhiteSpace(text.substring(position, start)));
      element.append(factory.createAnnotationEntry(text.substring(start, end)));
      position = end;
    }
    if (position == 0) return 0;
    int start = position;
    while (start < text.length() && Character.isWhitespace(text.charAt(start))) start++;
    if (start > position) element.append(new WhiteSpace(text.substring(position, start)));
    return start;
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

  /** The expression after the declaration's top-level `=` (a default value, an initializer); null when there is none. */
  @Nullable KtExpression expressionAfterEquals() {
    String text = getText();
    int depth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '(' || c == '<' || c == '[' || c == '{') depth++;
      else if (c == ')' || c == '>' || c == ']' || c == '}') depth--;
      else if (c == '=' && depth <= 0 && (i + 1 == text.length() || text.charAt(i + 1) != '=')) {
        KtExpression expression = new KtExpression(text.substring(i + 1).trim());
        expression.setProject(getProject());
        return expression;
      }
    }
    return null;
  }

  /** A declaration of a class body goes with the space before it. */
  @Override
  public void delete() {
    PsiElement before = getParent() instanceof KtClassBody ? getPrevSibling() : null;
    super.delete();
    if (before instanceof WhiteSpace) before.delete();
  }

  /** Adds the annotation first in the declaration, on a line before the rest, and returns the added entry. */
  public @NotNull KtAnnotationEntry addAnnotationEntry(@NotNull KtAnnotationEntry entry) {
    String own = ownText();
    if (own != null && !own.isEmpty()) {
      // a declaration held whole as its own text: that text becomes its first child, after which the entry goes
      replaceOwnText("");
      addAfter(new KtElementImpl(own), null);
    }
    KtAnnotationEntry added = (KtAnnotationEntry)addAfter(entry, null);
    addAfter(new WhiteSpace("\n"), added);
    return added;
  }
}
