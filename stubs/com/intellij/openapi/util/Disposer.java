// Stand-in for the IntelliJ Platform's Disposer: a tree of disposables, children disposed with their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();

  private Disposer() {
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static Disposable newDisposable() {
    return () -> { };
  }

  /** A new disposable whose own dispose() disposes what was registered under it. */
  public static Disposable newDisposable(String debugName) {
    Disposable[] self = new Disposable[1];
    self[0] = () -> {
      List<Disposable> own;
      synchronized (Disposer.class) {
        own = children.remove(self[0]);
      }
      if (own != null) {
        for (int i = own.size() - 1; i >= 0; i--) dispose(own.get(i));
      }
    };
    return self[0];
  }

  /** A new disposable, disposed with its parent. */
  public static Disposable newDisposable(Disposable parentDisposable, String debugName) {
    Disposable disposable = newDisposable();
    register(parentDisposable, disposable);
    return disposable;
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> own;
    synchronized (Disposer.class) {
      own = children.remove(disposable);
    }
    if (own != null) {
      for (int i = own.size() - 1; i >= 0; i--) dispose(own.get(i));
    }
    disposable.dispose();
  }
}
