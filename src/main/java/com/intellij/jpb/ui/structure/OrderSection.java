package com.intellij.jpb.ui.structure;

/**
 * A structure section with a fixed place among its siblings: sections with an order come first,
 * lowest order first.
 */
public interface OrderSection {
  int getOrder();
}
