// Stand-in for the IntelliJ Platform's PsiModificationTracker: the count of PSI changes in a project.
// MODIFICATION_COUNT, given as a dependency of a cached value, stands for this count. The host's PSI is
// read from the documents' text, so the count grows with every change of a document's text.
package com.intellij.psi.util;

import com.intellij.host.psi.HostDocument;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class PsiModificationTracker implements ModificationTracker {
  public static final Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");

  private final AtomicLong count = new AtomicLong();

  public static @NotNull PsiModificationTracker getInstance(@NotNull Project project) {
    return project.getService(PsiModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return count.get() + HostDocument.getLastModificationStamp();
  }

  public void incModificationCount() {
    count.incrementAndGet();
  }
}
