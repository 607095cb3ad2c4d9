// Stand-in for the IntelliJ Platform's SearchableOptionContributor: adds the words of a settings page to settings search.
package com.intellij.ide.ui.search;

import org.jetbrains.annotations.NotNull;

public abstract class SearchableOptionContributor {
  public abstract void processOptions(@NotNull SearchableOptionProcessor processor);
}
