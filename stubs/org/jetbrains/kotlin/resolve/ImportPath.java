// Stand-in for the Kotlin compiler's ImportPath: what an import line imports (a name, or all under a package with `.*`).
package org.jetbrains.kotlin.resolve;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.name.FqName;

public final class ImportPath {
  private final FqName fqName;
  private final boolean allUnder;

  public ImportPath(@NotNull FqName fqName, boolean isAllUnder) {
    this.fqName = fqName;
    this.allUnder = isAllUnder;
  }

  public @NotNull FqName getFqName() {
    return fqName;
  }

  public boolean isAllUnder() {
    return allUnder;
  }

  /** As the import line writes it: `a.b.C` or `a.b.*`. */
  public @NotNull String getPathStr() {
    return fqName.asString() + (allUnder ? ".*" : "");
  }
}
