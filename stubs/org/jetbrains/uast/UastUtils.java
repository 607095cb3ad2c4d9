// Stand-in for the IntelliJ Platform's UastUtils: UAST helpers callable as static methods.
package org.jetbrains.uast;

import org.jetbrains.annotations.Nullable;

public final class UastUtils {
  private UastUtils() {
  }

  public static <T extends UElement> @Nullable T getParentOfType(@Nullable UElement element, Class<? extends T> parentClass, boolean strict) {
    return element == null ? null : UastFunctionsKt.getParentOfType(element, parentClass, strict);
  }
}
