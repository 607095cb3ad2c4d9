// Stand-in for the IntelliJ Platform's ProgramRunner: here only its callback, told when a run's process started.
package com.intellij.execution.runners;

import com.intellij.execution.ui.RunContentDescriptor;

import org.jetbrains.annotations.NotNull;

public interface ProgramRunner {
  interface Callback {
    void processStarted(@NotNull RunContentDescriptor descriptor);
  }
}
