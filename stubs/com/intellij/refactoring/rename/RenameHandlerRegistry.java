// Stand-in for the IntelliJ Platform's RenameHandlerRegistry: picks the registered rename handler for a data context.
package com.intellij.refactoring.rename;

import com.intellij.host.Host;
import com.intellij.openapi.actionSystem.DataContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenameHandlerRegistry {
  private static final RenameHandlerRegistry INSTANCE = new RenameHandlerRegistry();

  public static @NotNull RenameHandlerRegistry getInstance() {
    return INSTANCE;
  }

  /** The first registered handler available on the context, or null. */
  public @Nullable RenameHandler getRenameHandler(@NotNull DataContext dataContext) {
    List<RenameHandler> handlers = Host.getInstance().getPlugin().getExtensions("com.intellij.renameHandler", null);
    return handlers.stream().filter(handler -> handler.isAvailableOnDataContext(dataContext)).findFirst().orElse(null);
  }
}
