// Stand-in for the IntelliJ Platform's FindManagerImpl: the host's FindManager, with its find-usages manager.
package com.intellij.find.impl;

import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesManager;
import com.intellij.openapi.components.Service;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class FindManagerImpl extends FindManager {
  private final FindUsagesManager findUsagesManager = new FindUsagesManager();

  public @NotNull FindUsagesManager getFindUsagesManager() {
    return findUsagesManager;
  }
}
