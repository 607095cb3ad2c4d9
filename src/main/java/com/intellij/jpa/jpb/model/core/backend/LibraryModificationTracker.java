/*
 * A project-level modification tracker whose count rises by one on each root-change event of the
 * project's modules. A value cached against it is recomputed once the count differs from the count
 * at the time it was computed. Reading the count costs nothing and never resets it.
 */
package com.intellij.jpa.jpb.model.core.backend;

import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the changes of a project's libraries, which come with changes of its roots: values read
 * from library classes are cached until it changes.
 */
@Service(Service.Level.PROJECT)
public final class LibraryModificationTracker implements ModificationTracker {
  private final AtomicLong count = new AtomicLong();

  public LibraryModificationTracker(@NotNull Project project) {
    // The connection is tied to the project's ParentDisposable, so the subscription ends when that
    // object is disposed with the project.
    project.getMessageBus().connect(ParentDisposable.getInstance(project)).subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        count.incrementAndGet();
      }
    });
  }

  public static @NotNull LibraryModificationTracker getInstance(@NotNull Project project) {
    return project.getService(LibraryModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return count.get();
  }
}
