// Stand-in for the IntelliJ Platform's AnActionButtonRunnable: what a ToolbarDecorator button does.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(Object button);
}
