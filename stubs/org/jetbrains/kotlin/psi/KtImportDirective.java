// Stand-in for the Kotlin plug-in's KtImportDirective: an `import` line, held as its text.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.name.FqName;
import org.jetbrains.kotlin.resolve.ImportPath;

public class KtImportDirective extends KtElementImpl {
  public KtImportDirective(@NotNull String text) {
    super(text);
  }

  public @Nullable ImportPath getImportPath() {
    // This stub drops the alias of `import a.b as c`; the Kotlin plug-in's ImportPath keeps it.
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*import\\s+([\\w.]+?)(\\.\\*)?(\\s|$)").matcher(getText());
    return matcher.find() ? new ImportPath(new FqName(matcher.group(1)), matcher.group(2) != null) : null;
  }

  public boolean isAllUnder() {
    ImportPath path = getImportPath();
    return path != null && path.isAllUnder();
  }

  public @Nullable FqName getImportedFqName() {
    ImportPath path = getImportPath();
    return path == null ? null : path.getFqName();
  }
}
