// Stand-in for the Kotlin compiler's ResolvedCall: what a call resolved to.
package org.jetbrains.kotlin.resolve.calls.model;

import org.jetbrains.annotations.NotNull;

public interface ResolvedCall<D> {
  @NotNull D getCandidateDescriptor();
}
