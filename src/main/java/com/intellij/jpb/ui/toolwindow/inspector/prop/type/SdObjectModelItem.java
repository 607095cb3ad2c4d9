/*
 * Contract for an item with an edit button: it supplies the button caption and the result of its
 * action.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type;

import org.jetbrains.annotations.Nls;

public interface SdObjectModelItem {
  @Nls
  String getEditBtnCaption();

  Object actionPerformed();
}
