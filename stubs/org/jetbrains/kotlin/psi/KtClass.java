// Stand-in for the Kotlin plug-in's KtClass: built from its name, its header text (e.g. "@Entity\nclass Customer")
// and, optionally, the text of its primary constructor; the body is added when asked for (getOrCreateBody).
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtClass extends KtClassOrObject {
  public KtClass(@NotNull String name, @NotNull String header, @Nullable String primaryConstructor) {
    super(name);
    append(new KtElementImpl(header));
    if (primaryConstructor != null) append(new KtPrimaryConstructor(primaryConstructor));
  }
}
