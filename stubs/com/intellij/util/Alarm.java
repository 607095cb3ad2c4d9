// Stand-in for the IntelliJ Platform's Alarm: runs requests after a delay, on the Swing event thread
// when there is a display; without one, a request runs at once. Disposing the parent cancels what
// is pending.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public class Alarm implements Disposable {
  private final List<Timer> pending = new ArrayList<>();

  public Alarm(@NotNull Disposable parentDisposable) {
    Disposer.register(parentDisposable, this);
  }

  public void addRequest(@NotNull Runnable request, int delayMillis) {
    if (GraphicsEnvironment.isHeadless()) {
      request.run();
      return;
    }
    Timer timer = new Timer(delayMillis, null);
    timer.addActionListener(event -> {
      synchronized (pending) {
        pending.remove(timer);
      }
      request.run();
    });
    timer.setRepeats(false);
    synchronized (pending) {
      pending.add(timer);
    }
    timer.start();
  }

  public int cancelAllRequests() {
    synchronized (pending) {
      int count = pending.size();
      pending.forEach(Timer::stop);
      pending.clear();
      return count;
    }
  }

  @Override
  public void dispose() {
    cancelAllRequests();
  }
}
