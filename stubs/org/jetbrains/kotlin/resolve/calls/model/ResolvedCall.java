// Stand-in for the Kotlin compiler's ResolvedCall: what a call resolved to.
package org.jetbrains.kotlin.resolve.calls.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.descriptors.CallableDescriptor;

public interface ResolvedCall<D extends CallableDescriptor> {
  @NotNull D getCandidateDescriptor();
}
