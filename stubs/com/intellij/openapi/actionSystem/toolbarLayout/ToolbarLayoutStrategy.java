// Stand-in for the IntelliJ Platform's ToolbarLayoutStrategy: how a toolbar lays out its buttons; the host's
// toolbars keep one row, so the strategy is only recorded.
package com.intellij.openapi.actionSystem.toolbarLayout;

public interface ToolbarLayoutStrategy {
  /** One row that never wraps. */
  ToolbarLayoutStrategy NOWRAP_STRATEGY = new ToolbarLayoutStrategy() {
  };
}
