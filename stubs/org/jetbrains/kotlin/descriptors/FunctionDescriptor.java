// Stand-in for the Kotlin compiler's FunctionDescriptor: a resolved function, by its declaration.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtDeclaration;

public class FunctionDescriptor implements CallableDescriptor {
  private final KtDeclaration declaration;

  public FunctionDescriptor(@NotNull KtDeclaration declaration) {
    this.declaration = declaration;
  }

  @Override
  public @NotNull KtDeclaration getDeclaration() {
    return declaration;
  }
}
