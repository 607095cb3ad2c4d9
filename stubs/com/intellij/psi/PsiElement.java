// Stand-in for the IntelliJ Platform's PsiElement: a node of a parsed file, a file or folder, or a class of a library.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement extends UserDataHolder, Iconable {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @NotNull Project getProject();

  @NotNull Language getLanguage();

  PsiManager getManager();

  PsiElement @NotNull [] getChildren();

  PsiElement getParent();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  /**
   * In this stub each call wraps this element in a new ASTNode, whereas IntelliJ gives the
   * element's existing node in the syntax tree, the same one on every call.
   */
  default ASTNode getNode() {
    return new ASTNode(this);
  }

  TextRange getTextRange();

  int getStartOffsetInParent();

  int getTextLength();

  @Nullable PsiElement findElementAt(int offset);

  @Nullable PsiReference findReferenceAt(int offset);

  int getTextOffset();

  String getText();

  char @NotNull [] textToCharArray();

  PsiElement getNavigationElement();

  PsiElement getOriginalElement();

  boolean textMatches(@NotNull CharSequence text);

  boolean textContains(char c);

  void accept(@NotNull PsiElementVisitor visitor);

  void acceptChildren(@NotNull PsiElementVisitor visitor);

  PsiElement copy();

  PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException;

  PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException;

  PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException;

  PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException;

  void delete() throws IncorrectOperationException;

  void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException;

  PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException;

  boolean isValid();

  boolean isWritable();

  @Nullable PsiReference getReference();

  PsiReference @NotNull [] getReferences();

  @NotNull GlobalSearchScope getResolveScope();

  @NotNull SearchScope getUseScope();

  boolean isPhysical();

  PsiElement getContext();

  boolean isEquivalentTo(PsiElement another);

  @Override
  Icon getIcon(int flags);
}
