// Stand-in for the Kotlin compiler's CallableDescriptor: a resolved function or constructor, with its return type.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.types.KotlinType;

public interface CallableDescriptor {
  @Nullable KotlinType getReturnType();
}
