// Stand-in for the Kotlin plug-in's KtFile: a .kt file. Its text as read is kept as one leaf (no parser); the
// declarations a test or an edit adds come after it, and each change of the tree is written to the document.
package org.jetbrains.kotlin.psi;

import com.intellij.host.psi.HostFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;

public class KtFile extends HostFile {
  private final List<PsiElement> children = new ArrayList<>();

  public KtFile(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, KotlinLanguage.INSTANCE);
    String text = getDocument().getText();
    if (!text.isEmpty()) {
      KtElementImpl leaf = new KtElementImpl(text);
      leaf.setParent(this);
      children.add(leaf);
    }
  }

  List<PsiElement> children() {
    return children;
  }

  void treeChanged() {
    getDocument().change(KtElementImpl.textOf(children));
  }

  /** Host part: adds `import fqn` after the file's text as read (the package line), once. */
  public void addImport(@NotNull String fqn) {
    String line = "import " + fqn + "\n";
    for (PsiElement child : children) if (child.getText().equals(line)) return;
    KtElementImpl.insert(this, children, new KtElementImpl(line), children.isEmpty() || children.get(0) instanceof KtDeclaration ? 0 : 1);
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    return KtElementImpl.insert(this, children, element, children.size());
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return KtElementImpl.insert(this, children, element, anchor == null ? children.size() : children.indexOf(anchor));
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return KtElementImpl.insert(this, children, element, anchor == null ? 0 : children.indexOf(anchor) + 1);
  }
}
