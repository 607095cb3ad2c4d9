// Stand-in for the IntelliJ Platform's ApplicationEx: the application's extended interface. The host's
// Application does not implement it, so callers take their plain path.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApplicationEx {
  boolean runWriteActionWithNonCancellableProgressInDispatchThread(@NotNull String title, @Nullable Project project,
                                                                   @Nullable JComponent parentComponent,
                                                                   @NotNull Consumer<? super ProgressIndicator> action);
}
