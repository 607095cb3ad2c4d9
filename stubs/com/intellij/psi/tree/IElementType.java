// Stand-in for the IntelliJ Platform's IElementType: the kind of a token or node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public class IElementType {
  private final String debugName;
  private final Language language;

  public IElementType(@NotNull String debugName, Language language) {
    this.debugName = debugName;
    this.language = language;
  }

  public Language getLanguage() {
    return language;
  }

  public String getDebugName() {
    return debugName;
  }

  @Override
  public String toString() {
    return debugName;
  }
}
