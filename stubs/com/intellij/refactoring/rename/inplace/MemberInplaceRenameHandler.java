// Stand-in for the IntelliJ Platform's MemberInplaceRenameHandler: renames the member at the editor's caret (its
// declaration or a reference to it). The host has no in-place editing: it asks for the new name in the rename dialog.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemberInplaceRenameHandler implements RenameHandler {
  @Override
  public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    return editor != null && file != null && isAvailable(targetElement(editor, file), editor, file);
  }

  public boolean isAvailable(@Nullable PsiElement element, @NotNull Editor editor, @NotNull PsiFile file) {
    return element instanceof PsiMember;
  }

  @Override
  public void invoke(@NotNull Project project, @Nullable Editor editor, @Nullable PsiFile file, @Nullable DataContext dataContext) {
    PsiElement element = editor == null || file == null ? null : targetElement(editor, file);
    if (element != null) PsiElementRenameHandler.invoke(element, project, element, editor);
  }

  /** The declaration whose name is at the caret, or what the reference at the caret resolves to. */
  private static @Nullable PsiElement targetElement(@NotNull Editor editor, @NotNull PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    for (PsiElement element = file.findElementAt(offset); element != null && !(element instanceof PsiFile); element = element.getParent()) {
      if (element instanceof PsiNameIdentifierOwner owner && owner.getNameIdentifier() != null
          && owner.getNameIdentifier().getTextRange().contains(offset)) return owner;
      PsiReference reference = element.getReference();
      PsiElement resolved = reference == null ? null : reference.resolve();
      if (resolved != null) return resolved;
    }
    return null;
  }
}
