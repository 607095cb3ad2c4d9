// Stand-in for the Kotlin plug-in's KtImportList: the import lines of a file (kept in its header text); an import
// directive added becomes an import line of the file, once.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.resolve.ImportPath;

public class KtImportList extends KtElementImpl {
  private final KtFile file;

  KtImportList(@NotNull KtFile file) {
    super("");
    this.file = file;
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    ImportPath path = element instanceof KtImportDirective directive ? directive.getImportPath() : null;
    if (path != null) file.addImport(path.getPathStr());
    return element;
  }
}
