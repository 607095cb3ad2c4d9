// Stand-in for the Kotlin compiler's CallableDescriptor: a resolved function or property, by its declaration.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtDeclaration;

public interface CallableDescriptor {
  @NotNull KtDeclaration getDeclaration();
}
