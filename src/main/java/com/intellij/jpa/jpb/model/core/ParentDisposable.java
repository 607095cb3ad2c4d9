package com.intellij.jpa.jpb.model.core;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;

/**
 * The parent of the plug-in's listeners, connections and components of one project: all of them
 * are disposed when the project closes.
 */
@Service(Service.Level.PROJECT)
public final class ParentDisposable implements Disposable {
  private boolean disposed;

  public static @NotNull ParentDisposable getInstance(@NotNull Project project) {
    return project.getService(ParentDisposable.class);
  }

  @Override
  public void dispose() {
    if (disposed) return;
    disposed = true;
    Disposer.dispose(this);
  }
}
