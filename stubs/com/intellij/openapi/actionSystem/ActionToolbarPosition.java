// Stand-in for the IntelliJ Platform's ActionToolbarPosition: the side of a component its toolbar sits on.
package com.intellij.openapi.actionSystem;

public enum ActionToolbarPosition { TOP, BOTTOM, LEFT, RIGHT }
