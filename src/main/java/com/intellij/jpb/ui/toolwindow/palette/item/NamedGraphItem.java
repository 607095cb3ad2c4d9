/*
 * Palette entry in the named graphs category whose caption is read from the message bundle.
 */
package com.intellij.jpb.ui.toolwindow.palette.item;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class NamedGraphItem extends Item {
  /**
   * Registers the item under the named graphs category; the constructor takes no arguments and the
   * class has no fields, so every instance is alike.
   */
  public NamedGraphItem() {
    super(ItemComponentsStore.NAMED_GRAPHS_CATEGORY);
  }

  @Override
  public void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    showNotImplementedDialog(project);
  }
  // TODO: not yet implemented item
  @Override
  public String getCaption() {
    return JpaBuddyBundle.message("Palette.category.namedGraph");
  }
}
