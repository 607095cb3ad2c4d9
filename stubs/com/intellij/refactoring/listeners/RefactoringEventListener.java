// Stand-in for the IntelliJ Platform's RefactoringEventListener: told on the message bus when a refactoring runs.
package com.intellij.refactoring.listeners;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefactoringEventListener {
  Topic<RefactoringEventListener> REFACTORING_EVENT_TOPIC = Topic.create("REFACTORING_EVENT_TOPIC", RefactoringEventListener.class);

  void refactoringStarted(@NotNull String refactoringId, @Nullable RefactoringEventData beforeData);

  void refactoringDone(@NotNull String refactoringId, @Nullable RefactoringEventData afterData);

  void conflictsDetected(@NotNull String refactoringId, @NotNull RefactoringEventData conflictsData);

  void undoRefactoring(@NotNull String refactoringId);
}
