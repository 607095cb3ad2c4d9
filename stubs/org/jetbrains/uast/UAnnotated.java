// Stand-in for the IntelliJ Platform's UAnnotated: a UAST node that carries annotations.
package org.jetbrains.uast;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UAnnotated extends UElement {
  @NotNull List<UAnnotation> getUAnnotations();

  default @Nullable UAnnotation findAnnotation(@NotNull String fqName) {
    for (UAnnotation annotation : getUAnnotations()) {
      if (fqName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
