// Stand-in for the Kotlin plug-in's KtElementImpl: the base of the Kotlin elements. There is no Kotlin parser: an
// element is built by KtPsiFactory (from its text, kept whole) or by a test, and its text is a leaf's own text or
// its children's texts in a row. Edits (add, addBefore, addAfter, delete) change the tree and then the file's text.
package org.jetbrains.kotlin.psi;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;

public class KtElementImpl extends HostElement implements Cloneable {
  private List<PsiElement> children = new ArrayList<>();
  private String leafText;
  private PsiElement parent;
  private Project project;

  /** An element holding its own text (leafText != null) or made of its children only; children added come after
   * the own text. */
  public KtElementImpl(@Nullable String leafText) {
    this.leafText = leafText;
  }

  /** Host part: a whitespace leaf. */
  public static final class WhiteSpace extends KtElementImpl implements PsiWhiteSpace {
    public WhiteSpace(@NotNull String text) {
      super(text);
    }
  }

  /** Host part: appends a child while building the element (no change of the file's text). */
  public final <T extends PsiElement> T append(@NotNull T child) {
    children.add(child);
    if (child instanceof KtElementImpl kt) kt.parent = this;
    return child;
  }

  /** Host part: the project of an element not in a file yet. */
  void setProject(Project project) {
    this.project = project;
  }

  /** Host part: replaces the text of a leaf (e.g. a reference shortened). */
  public void setLeafText(@NotNull String text) {
    leafText = text;
    changed();
  }

  List<PsiElement> children() {
    return children;
  }

  /**
   * Host part: the elements of a text read again, where each earlier element of the same kind and name takes the
   * place of its new twin with the new content, so elements stay valid across a re-read as in a platform re-parse.
   */
  static List<PsiElement> keep(List<PsiElement> earlier, List<PsiElement> read, PsiElement parent) {
    List<PsiElement> unused = new ArrayList<>(earlier);
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement element : read) {
      PsiElement kept = element;
      for (PsiElement candidate : unused) {
        if (candidate.getClass() == element.getClass() && candidate instanceof KtElementImpl old && element instanceof KtElementImpl now
            && Objects.equals(nameOf(candidate), nameOf(element))) {
          old.leafText = now.leafText;
          old.children = keep(old.children, now.children, old);
          kept = old;
          unused.remove(candidate);
          break;
        }
      }
      if (kept instanceof KtElementImpl kt) kt.parent = parent;
      result.add(kept);
    }
    return result;
  }

  private static String nameOf(PsiElement element) {
    return element instanceof PsiNamedElement named ? named.getName() : null;
  }

  /** Host part: the element's own text (before its children), null for none. */
  String ownText() {
    return leafText;
  }

  /** Host part: sets the own text while the element is read (no change of the file's text). */
  void replaceOwnText(String text) {
    leafText = text;
  }

  @Override
  public @NotNull Language getLanguage() {
    return KotlinLanguage.INSTANCE;
  }

  @Override
  public @NotNull Project getProject() {
    Project found = findProject();
    if (found == null) throw new IllegalStateException("element of no project");
    return found;
  }

  private @Nullable Project findProject() {
    if (project != null) return project;
    if (parent instanceof KtElementImpl kt) return kt.findProject();
    return parent == null ? null : parent.getProject();
  }

  /** The Kotlin file the element is in. */
  public @NotNull KtFile getContainingKtFile() {
    PsiElement file = this;
    while (file != null && !(file instanceof KtFile)) file = file.getParent();
    if (file == null) throw new IllegalStateException("element of no file");
    return (KtFile)file;
  }

  @Override
  public PsiElement getParent() {
    return parent;
  }

  void setParent(PsiElement parent) {
    this.parent = parent;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public String getText() {
    return leafText != null ? leafText + textOf(children) : textOf(children);
  }

  static String textOf(List<PsiElement> children) {
    StringBuilder text = new StringBuilder();
    for (PsiElement child : children) text.append(child.getText());
    return text.toString();
  }

  @Override
  public TextRange getTextRange() {
    int start = 0;
    if (parent != null) {
      TextRange parentRange = parent.getTextRange();
      start = parentRange == null ? 0 : parentRange.getStartOffset();
      // a parent's own text comes before its children
      if (parent instanceof KtElementImpl kt && kt.leafText != null) start += kt.leafText.length();
      for (PsiElement sibling : parent.getChildren()) {
        if (sibling == this) break;
        start += sibling.getTextLength();
      }
    }
    return new TextRange(start, start + getTextLength());
  }

  /** An element of a file is valid while the file holds it (a file re-read after its text changed holds new elements). */
  @Override
  public boolean isValid() {
    PsiElement top = this;
    while (top.getParent() instanceof KtElementImpl element) top = element;
    return !(top.getParent() instanceof KtFile file) || file.children().contains(top);
  }

  /** An element of a file made from text (PsiFileFactory) is not physical, as that file is not. */
  @Override
  public boolean isPhysical() {
    PsiElement file = this;
    while (file != null && !(file instanceof KtFile)) file = file.getParent();
    return file == null || file.isPhysical();
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public PsiElement copy() {
    try {
      KtElementImpl copy = (KtElementImpl)super.clone();
      copy.parent = null;
      copy.project = findProject();
      copy.children = new ArrayList<>();
      for (PsiElement child : children) copy.append(child.copy());
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    return insert(this, children, element, children.size());
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return insert(this, children, element, anchor == null ? children.size() : children.indexOf(anchor));
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return insert(this, children, element, anchor == null ? 0 : children.indexOf(anchor) + 1);
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) {
    PsiElement oldParent = parent;
    List<PsiElement> siblings = oldParent instanceof KtElementImpl kt ? kt.children : oldParent instanceof KtFile file ? file.children() : null;
    if (siblings == null) throw new IllegalStateException("element of no parent");
    int index = siblings.indexOf(this);
    siblings.remove(index);
    parent = null;
    return insert(oldParent, siblings, newElement, index);
  }

  @Override
  public void delete() {
    if (parent instanceof KtElementImpl kt) kt.children.remove(this);
    else if (parent instanceof KtFile file) file.children().remove(this);
    PsiElement oldParent = parent;
    parent = null;
    changed(oldParent);
  }

  /** Inserts a copy of the element at the index of the children and returns the copy. */
  static PsiElement insert(PsiElement parent, List<PsiElement> children, PsiElement element, int index) {
    if (index < 0) throw new IllegalArgumentException("anchor is not a child of " + parent);
    PsiElement copy = element.copy();
    children.add(index, copy);
    if (copy instanceof KtElementImpl kt) kt.parent = parent;
    changed(parent);
    return copy;
  }

  void changed() {
    changed(this);
  }

  static void changed(PsiElement element) {
    PsiElement file = element;
    while (file != null && !(file instanceof KtFile)) file = file.getParent();
    if (file != null) ((KtFile)file).treeChanged();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getText() + ")";
  }
}
