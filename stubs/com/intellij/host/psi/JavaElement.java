// Part of the stand-in host (no platform counterpart by this name): the base of the PSI elements of a Java file,
// each standing for one JavaParser node (or, for a "virtual" element, for a role of its owner node).
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaElement extends HostElement {
  protected final JavaTree tree;
  Node node;
  final String role;
  String removedText;

  protected JavaElement(JavaTree tree, Node node) {
    this(tree, node, null);
  }

  protected JavaElement(JavaTree tree, Node node, String role) {
    this.tree = tree;
    this.node = node;
    this.role = role;
  }

  /** The node, after taking in changes made to the document. */
  protected @NotNull Node node() {
    tree.file.sync();
    Node current = node;
    if (current == null) throw new PsiInvalidElementAccessException(this, "element is no longer in its file");
    return current;
  }

  public @NotNull JavaTree getTree() {
    return tree;
  }

  @Override
  public @NotNull Project getProject() {
    return tree.file.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return tree.file;
  }

  @Override
  public boolean isValid() {
    if (!tree.file.isValid()) return false;
    tree.file.sync();
    return node != null;
  }

  @Override
  public boolean isPhysical() {
    return tree.file.isPhysical() && isValid();
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public TextRange getTextRange() {
    return tree.range(node());
  }

  @Override
  public String getText() {
    tree.file.sync();
    if (node == null && removedText != null) return removedText;
    TextRange range = getTextRange();
    return range.substring(tree.getText());
  }

  /** The offset of the name for named elements (as the platform has it), else of the start. */
  @Override
  public int getTextOffset() {
    if (this instanceof com.intellij.psi.PsiNameIdentifierOwner owner) {
      PsiElement identifier = owner.getNameIdentifier();
      if (identifier != null && identifier != this) return identifier.getTextRange().getStartOffset();
    }
    return getTextRange().getStartOffset();
  }

  @Override
  public int getTextLength() {
    return getTextRange().getLength();
  }

  @Override
  public PsiElement getParent() {
    node();
    return JavaElements.parent(this);
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    node();
    return JavaElements.children(this);
  }

  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    return tree.file.findElementAt(getTextRange().getStartOffset() + offset);
  }

  @Override
  public PsiElement copy() {
    return JavaEdits.copy(this);
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return JavaEdits.add(this, element, null, true);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return JavaEdits.add(this, element, anchor, true);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return JavaEdits.add(this, element, anchor, false);
  }

  @Override
  public void delete() throws IncorrectOperationException {
    JavaEdits.delete(this);
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    return JavaEdits.replace(this, newElement);
  }

  /** Virtual children (lists, braces) that hold no nodes of their own and so are not found among the child nodes. */
  protected java.util.List<PsiElement> virtualChildren() {
    return java.util.List.of();
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  public String toString() {
    String name = getClass().getSimpleName();
    if (node == null) return name + "(invalid)";
    String text = tree.range(node).substring(tree.getText());
    return name + ":" + (text.length() > 40 ? text.substring(0, 40) + "..." : text);
  }
}
