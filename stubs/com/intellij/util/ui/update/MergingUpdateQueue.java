// Stand-in for the IntelliJ Platform's MergingUpdateQueue. A queued update runs later on the UI thread, the Swing
// event thread (also without a display, for what is queued there); one queued while another of equal identity waits
// replaces it. Queued in another thread without a display, where the host does UI work in the calling thread, it runs
// at once. Nothing runs once the queue is disposed.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class MergingUpdateQueue implements Disposable {
  private final Map<Object, Update> pending = new HashMap<>();
  private volatile boolean disposed;

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, boolean executeInDispatchThread) {
    if (parent != null) Disposer.register(parent, this);
  }

  public void queue(Update update) {
    synchronized (pending) {
      if (disposed || pending.put(update.getIdentity(), update) != null) return;
    }
    Runnable run = () -> {
      Update last;
      synchronized (pending) {
        last = pending.remove(update.getIdentity());
      }
      if (last != null && !disposed) last.run();
    };
    if (GraphicsEnvironment.isHeadless() && !SwingUtilities.isEventDispatchThread()) run.run();
    else SwingUtilities.invokeLater(run);
  }

  @Override
  public void dispose() {
    disposed = true;
  }
}
