/*
 * Returns a new list holding the properties in their given order, so changing the result leaves
 * the input unchanged.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;

import java.util.ArrayList;
import java.util.List;

public class SdPropertiesGrouper {
  public List<PTableItem> group(List<InspectorModelItem<?, ?>> properties) {
    return new ArrayList<>(properties);
  }
}
