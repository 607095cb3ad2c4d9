// Stand-in for the IntelliJ Platform's OnePixelSplitter: a split pane of two components with a thin divider.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.jetbrains.annotations.Nullable;

public class OnePixelSplitter extends JSplitPane {
  private @Nullable String mySplitterProportionKey;

  public OnePixelSplitter(boolean vertical, float proportion) {
    super(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    setDividerSize(1);
    setResizeWeight(proportion);
    setBorder(null);
  }

  public OnePixelSplitter(boolean vertical, @Nullable String proportionKey, float defaultProportion) {
    this(vertical, defaultProportion);
    // The key is only kept in this stub, while the platform splitter saves and restores its
    // proportion under it.
    mySplitterProportionKey = proportionKey;
  }

  public @Nullable JComponent getFirstComponent() {
    return (JComponent)getLeftComponent();
  }

  public void setFirstComponent(@Nullable JComponent component) {
    setLeftComponent(component);
  }

  public @Nullable JComponent getSecondComponent() {
    return (JComponent)getRightComponent();
  }

  public void setSecondComponent(@Nullable JComponent component) {
    setRightComponent(component);
  }

  public @Nullable String getSplitterProportionKey() {
    return mySplitterProportionKey;
  }

  public void setSplitterProportionKey(@Nullable String key) {
    mySplitterProportionKey = key;
  }
}
