// Stand-in for the IntelliJ Platform's CommandProcessor: runs commands (named, undoable steps of the
// user's work). The host runs a command inline and knows, per thread, which one is running.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();
  private static final ThreadLocal<Runnable> CURRENT = new ThreadLocal<>();
  private static final ThreadLocal<String> CURRENT_NAME = new ThreadLocal<>();

  public static @NotNull CommandProcessor getInstance() {
    return INSTANCE;
  }

  public @Nullable Runnable getCurrentCommand() {
    return CURRENT.get();
  }

  public @Nullable String getCurrentCommandName() {
    return CURRENT_NAME.get();
  }

  public void executeCommand(@Nullable Project project, @NotNull Runnable command, @Nullable String name, @Nullable Object groupId) {
    executeCommand(project, command, name, groupId, UndoConfirmationPolicy.DEFAULT);
  }

  public void executeCommand(@Nullable Project project, @NotNull Runnable command, @Nullable String name, @Nullable Object groupId,
                             @NotNull UndoConfirmationPolicy confirmationPolicy) {
    if (CURRENT.get() != null) {
      command.run();
      return;
    }
    CURRENT.set(command);
    CURRENT_NAME.set(name);
    try {
      command.run();
    }
    finally {
      CURRENT.remove();
      CURRENT_NAME.remove();
    }
  }
}
