// Stand-in for the IntelliJ Platform's Shortcut: a key (or other input) that runs an action.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
