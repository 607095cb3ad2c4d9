// Stand-in for the IntelliJ Platform's ProcessHandler: a running process as its listeners see it
// (started, then terminated with an exit code).
package com.intellij.execution.process;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ProcessHandler {
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private Integer exitCode;

  /** The listener is removed when the disposable is disposed. */
  public void addProcessListener(@NotNull ProcessListener listener, @NotNull Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  public void startNotify() {
    for (ProcessListener listener : listeners) listener.startNotified(new ProcessEvent(0));
  }

  public void notifyProcessTerminated(int exitCode) {
    this.exitCode = exitCode;
    for (ProcessListener listener : listeners) listener.processTerminated(new ProcessEvent(exitCode));
  }

  public boolean isProcessTerminated() {
    return exitCode != null;
  }

  public Integer getExitCode() {
    return exitCode;
  }
}
