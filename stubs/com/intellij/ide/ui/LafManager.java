// Stand-in for the IntelliJ Platform's LafManager: the IDE's look-and-feel manager, the source of LafManagerListener events.
package com.intellij.ide.ui;

public abstract class LafManager {
}
