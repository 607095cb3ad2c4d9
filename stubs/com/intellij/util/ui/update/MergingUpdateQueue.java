// Stand-in for the IntelliJ Platform's MergingUpdateQueue. The host's threading is inline, so a queued
// update runs at once (there is nothing pending to merge with) unless the queue was disposed.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

public class MergingUpdateQueue implements Disposable {
  private boolean disposed;

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, boolean executeInDispatchThread) {
    if (parent != null) Disposer.register(parent, this);
  }

  public void queue(Update update) {
    if (!disposed) update.run();
  }

  @Override
  public void dispose() {
    disposed = true;
  }
}
