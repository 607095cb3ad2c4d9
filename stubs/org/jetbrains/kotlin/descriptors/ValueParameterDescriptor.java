// Stand-in for the Kotlin compiler's ValueParameterDescriptor: what resolving a function's parameter yields.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtParameter;

public class ValueParameterDescriptor implements CallableDescriptor {
  private final KtParameter parameter;

  public ValueParameterDescriptor(@NotNull KtParameter parameter) {
    this.parameter = parameter;
  }

  @Override
  public @NotNull KtParameter getDeclaration() {
    return parameter;
  }
}
