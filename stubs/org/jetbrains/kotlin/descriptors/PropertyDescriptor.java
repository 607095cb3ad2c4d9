// Stand-in for the Kotlin compiler's PropertyDescriptor: what resolving a property declaration yields.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtDeclaration;

public class PropertyDescriptor implements CallableDescriptor {
  private final KtDeclaration myDeclaration;

  public PropertyDescriptor(@NotNull KtDeclaration declaration) {
    myDeclaration = declaration;
  }

  /** Host part: the declaration this descriptor was resolved from. */
  @Override
  public @NotNull KtDeclaration getDeclaration() {
    return myDeclaration;
  }
}
