// Stand-in for the IntelliJ Platform's DataManager: the data context of a component, asked of the
// component and then of each parent that is a DataProvider, innermost first; then of the host's
// window, when it registers itself as the fallback.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();
  private static volatile DataProvider fallback;

  public static @NotNull DataManager getInstance() {
    return INSTANCE;
  }

  /** The provider asked last, for what no component answers (the host's window: its project). */
  public static void setFallbackProvider(@Nullable DataProvider provider) {
    fallback = provider;
  }

  public @NotNull DataContext getDataContext(@Nullable Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      DataProvider last = fallback;
      return last == null ? null : last.getData(dataId);
    };
  }
}
