// Stand-in for the IntelliJ Platform's ProcessEvent: what a process listener learns, here the exit code.
package com.intellij.execution.process;

public class ProcessEvent {
  private final int exitCode;

  public ProcessEvent(int exitCode) {
    this.exitCode = exitCode;
  }

  public int getExitCode() {
    return exitCode;
  }
}
