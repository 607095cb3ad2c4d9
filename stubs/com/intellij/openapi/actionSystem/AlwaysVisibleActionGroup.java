// Stand-in for the IntelliJ Platform's AlwaysVisibleActionGroup: marks a group shown even when it has no visible children.
package com.intellij.openapi.actionSystem;

public interface AlwaysVisibleActionGroup {
}
