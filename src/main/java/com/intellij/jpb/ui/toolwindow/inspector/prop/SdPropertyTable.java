/*
 * A property table that shows a localized message when it has no rows. It switches off clipboard
 * and delete actions: every copy, cut, paste and delete check returns false.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableModel;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.actionSystem.DataContext;

import org.jetbrains.annotations.NotNull;

public class SdPropertyTable extends PTable {
  public SdPropertyTable(@NotNull PTableModel model) {
    super(model);
    // Appends to the table's existing empty-state text rather than replacing it.
    getEmptyText().appendText(JpaBuddyBundle.message("TabularPropertiesEditor.propertiesNotFound"));
  }

  @Override
  public boolean isCopyEnabled(@NotNull DataContext dataContext) {
    // Returning false from both the enabled and visible checks both disables and hides copy; cut
    // below works the same way.
    return false;
  }

  @Override
  public boolean isCopyVisible(@NotNull DataContext dataContext) {
    return false;
  }

  @Override
  public boolean isCutEnabled(@NotNull DataContext dataContext) {
    return false;
  }

  @Override
  public boolean isCutVisible(@NotNull DataContext dataContext) {
    return false;
  }

  @Override
  public boolean canDeleteElement(@NotNull DataContext dataContext) {
    return false;
  }

  @Override
  public boolean isPastePossible(@NotNull DataContext dataContext) {
    // Paste is refused both when checking whether it is possible and whether it is enabled.
    return false;
  }

  @Override
  public boolean isPasteEnabled(@NotNull DataContext dataContext) {
    return false;
  }
}
