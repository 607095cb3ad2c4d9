/*
 * Editor action bound to Shift+F1 that fetches the current palette item from a supplier and reads
 * that item's help id. The supplier can be swapped or cleared after construction, so the action
 * follows whichever item the caller currently points it at.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentHelpAction extends AnAction {
  @Nullable
  private Supplier<? extends Item> itemSupplier;

  public ComponentHelpAction(Project project, @Nullable Supplier<? extends Item> itemSupplier) {
    super(JpaBuddyBundle.message("action.documentation.text"));
    this.itemSupplier = itemSupplier;
    registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK)), null);
  }

  public void setItemSupplier(@Nullable Supplier<? extends Item> itemSupplier) {
    this.itemSupplier = itemSupplier;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // A null supplier means no item is tracked, so the action ends at once; an empty help id ends
    // it as well.
    if (itemSupplier == null) {
      return;
    }
    Item item = itemSupplier.get();
    String helpId = item.getHelpId();
    if (StringUtil.isEmpty(helpId)) {
      return;
    }
  }
}
