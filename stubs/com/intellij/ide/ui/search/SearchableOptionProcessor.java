// Stand-in for the IntelliJ Platform's SearchableOptionProcessor: collects the words of settings pages, each leading to a page by id and display name.
package com.intellij.ide.ui.search;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchableOptionProcessor {
  /** One searchable option: its text, the hit shown, and the page it leads to. */
  public record Option(String text, @Nullable String path, String hit, String configurableId, String configurableDisplayName) {
  }

  private final List<Option> options = new ArrayList<>();

  public void addOptions(@NotNull String text, @Nullable String path, @Nullable String hit, @NotNull String configurableId,
                         @Nullable String configurableDisplayName, boolean applyStemming) {
    options.add(new Option(text, path, hit, configurableId, configurableDisplayName));
  }

  public @NotNull List<Option> getOptions() {
    return options;
  }
}
