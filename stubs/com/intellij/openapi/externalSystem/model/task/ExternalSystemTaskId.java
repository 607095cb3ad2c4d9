// Stand-in for the IntelliJ Platform's ExternalSystemTaskId: the id of one run of an external build
// system's task (e.g. a Gradle task), unique in the session.
package com.intellij.openapi.externalSystem.model.task;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

public final class ExternalSystemTaskId {
  private static final AtomicLong COUNTER = new AtomicLong();
  private final long id;

  private ExternalSystemTaskId(long id) {
    this.id = id;
  }

  public static @NotNull ExternalSystemTaskId create() {
    return new ExternalSystemTaskId(COUNTER.incrementAndGet());
  }

  public long getId() {
    return id;
  }
}
