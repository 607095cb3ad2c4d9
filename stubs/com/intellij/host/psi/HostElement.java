// Part of the stand-in host (no platform counterpart by this name): the base of every PSI element the host makes
// (Java source elements, files, folders, library classes, light elements). Navigation and text come from
// getParent/getChildren/getTextRange/getContainingFile; edits are refused unless a subclass supports them.
package com.intellij.host.psi;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostElement extends UserDataHolderBase implements PsiElement {
  @Override
  public @NotNull Language getLanguage() {
    return JavaLanguage.INSTANCE;
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  @Override
  public PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(-1);
  }

  private PsiElement sibling(int step) {
    PsiElement parent = getParent();
    if (parent == null) return null;
    PsiElement[] children = parent.getChildren();
    for (int i = 0; i < children.length; i++) {
      if (children[i] == this) {
        int j = i + step;
        return j >= 0 && j < children.length ? children[j] : null;
      }
    }
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent instanceof PsiFile file ? file : parent.getContainingFile();
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getStartOffsetInParent() {
    TextRange range = getTextRange();
    PsiElement parent = getParent();
    TextRange parentRange = parent == null ? null : parent.getTextRange();
    return range == null || parentRange == null ? 0 : range.getStartOffset() - parentRange.getStartOffset();
  }

  @Override
  public int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    // Since this default finds nothing, findReferenceAt always gives null unless a subclass
    // overrides findElementAt.
    return null;
  }

  @Override
  public @Nullable PsiReference findReferenceAt(int offset) {
    PsiElement element = findElementAt(offset);
    while (element != null && element != this) {
      PsiReference reference = element.getReference();
      if (reference != null) return reference;
      element = element.getParent();
    }
    return null;
  }

  @Override
  public int getTextOffset() {
    TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public char @NotNull [] textToCharArray() {
    String text = getText();
    return text == null ? new char[0] : text.toCharArray();
  }

  @Override
  public PsiElement getNavigationElement() {
    return this;
  }

  @Override
  public PsiElement getOriginalElement() {
    return this;
  }

  @Override
  public boolean textMatches(@NotNull CharSequence text) {
    return text.toString().equals(getText());
  }

  @Override
  public boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  @Override
  public PsiElement copy() {
    // The platform returns a separate, non-physical copy; this stub returns the element itself, so
    // edits made to the "copy" would reach the original.
    return this;
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot add to " + this);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot add to " + this);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot add to " + this);
  }

  @Override
  public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiElement result = null;
    for (PsiElement element = first; element != null; element = element.getNextSibling()) {
      PsiElement added = add(element);
      if (result == null) result = added;
      if (element == last) break;
    }
    return result;
  }

  @Override
  public void delete() throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot delete " + this);
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiElement element = first;
    while (element != null) {
      PsiElement next = element == last ? null : element.getNextSibling();
      element.delete();
      element = next;
    }
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot replace " + this);
  }

  @Override
  public boolean isValid() {
    // Always true by default, even after the element's file is gone; HostDirectory overrides this
    // to follow its VirtualFile.
    return true;
  }

  @Override
  public boolean isWritable() {
    return false;
  }

  @Override
  public @Nullable PsiReference getReference() {
    return null;
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  @Override
  public @NotNull GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  @Override
  public @NotNull SearchScope getUseScope() {
    // The platform narrows the use scope of private and local declarations; this stub always
    // searches the whole project and its libraries.
    return GlobalSearchScope.allScope(getProject());
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public PsiElement getContext() {
    return getParent();
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  public Icon getIcon(int flags) {
    return com.intellij.util.ui.EmptyIcon.ICON_16;
  }

  /** Opens the element's file in an editor with the caret at the element. */
  public void navigate(boolean requestFocus) {
    PsiFile file = this instanceof PsiFile f ? f : getContainingFile();
    com.intellij.openapi.vfs.VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    if (virtualFile == null) return;
    int offset = this instanceof PsiFile ? 0 : getTextOffset();
    new com.intellij.openapi.fileEditor.OpenFileDescriptor(getProject(), virtualFile, offset).navigate(requestFocus);
  }

  public boolean canNavigate() {
    PsiFile file = this instanceof PsiFile f ? f : getContainingFile();
    return file != null && file.getVirtualFile() != null;
  }

  public boolean canNavigateToSource() {
    return true;
  }
}
