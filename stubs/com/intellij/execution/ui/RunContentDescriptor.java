// Stand-in for the IntelliJ Platform's RunContentDescriptor: a run shown in the Run tool window, with
// its process.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.Nullable;

public class RunContentDescriptor {
  private final ProcessHandler processHandler;

  public RunContentDescriptor(@Nullable ProcessHandler processHandler) {
    this.processHandler = processHandler;
  }

  public @Nullable ProcessHandler getProcessHandler() {
    return processHandler;
  }
}
