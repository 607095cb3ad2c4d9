// Stand-in for the IntelliJ Platform's FindManager: the project's find and find-usages facility.
package com.intellij.find;

import com.intellij.find.impl.FindManagerImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class FindManager {
  public static FindManager getInstance(@NotNull Project project) {
    return project.getService(FindManagerImpl.class);
  }
}
