// Stand-in for the IntelliJ Platform's patched MigLayout: a MigLayout whose layout constraints are an LC.
package com.intellij.ui.layout.migLayout.patched;

import net.miginfocom.layout.LC;

public class MigLayout extends net.miginfocom.swing.MigLayout {
  private final LC layoutConstraints;

  public MigLayout(LC layoutConstraints) {
    super(layoutConstraints);
    this.layoutConstraints = layoutConstraints;
  }

  @Override
  public LC getLayoutConstraints() {
    return layoutConstraints;
  }
}
