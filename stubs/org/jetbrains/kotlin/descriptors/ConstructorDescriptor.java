// Stand-in for the Kotlin compiler's ConstructorDescriptor: a resolved constructor, with its return type (its class).
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.types.KotlinType;

public interface ConstructorDescriptor {
  @Nullable KotlinType getReturnType();
}
