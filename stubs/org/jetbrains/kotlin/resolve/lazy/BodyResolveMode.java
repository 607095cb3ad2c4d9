// Stand-in for the Kotlin plug-in's BodyResolveMode: how much of a declaration's body an analysis resolves.
package org.jetbrains.kotlin.resolve.lazy;

public enum BodyResolveMode {
  FULL, PARTIAL
}
