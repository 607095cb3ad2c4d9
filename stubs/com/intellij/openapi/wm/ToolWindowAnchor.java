// Stand-in for the IntelliJ Platform's ToolWindowAnchor: the side of the window a tool window sits on.
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {
  public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");
  public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");
  public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");
  public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top");

  private final String id;

  private ToolWindowAnchor(String id) {
    this.id = id;
  }

  public static ToolWindowAnchor fromText(String text) {
    for (ToolWindowAnchor anchor : new ToolWindowAnchor[]{LEFT, RIGHT, BOTTOM, TOP}) {
      if (anchor.id.equalsIgnoreCase(text)) return anchor;
    }
    return LEFT;
  }

  @Override
  public String toString() {
    return id;
  }
}
