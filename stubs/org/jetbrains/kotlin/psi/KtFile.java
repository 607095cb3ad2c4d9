// Stand-in for the Kotlin plug-in's KtFile: a .kt file. Its text as read is kept as one leaf (no parser); the
// declarations a test or an edit adds come after it, and each change of the tree is written to the document.
package org.jetbrains.kotlin.psi;

import com.intellij.host.psi.HostFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;

public class KtFile extends HostFile implements PsiClassOwner {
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

  /** The Java views of the file's top-level classes. */
  @Override
  public PsiClass @NotNull [] getClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiElement child : children) if (child instanceof KtClassOrObject ktClass) classes.add(LightClassUtilsKt.toLightClass(ktClass));
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  /** The name in the file's `package` line, "" without one. */
  @Override
  public @NotNull String getPackageName() {
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*package\\s+([\\w.]+)").matcher(getText());
    return matcher.find() ? matcher.group(1) : "";
  }

  @Override
  public void setPackageName(String packageName) throws IncorrectOperationException {
    throw new IncorrectOperationException("changing the package of a Kotlin file is not supported by the host");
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

  /** The deepest element whose text range holds the offset. */
  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    PsiElement current = this;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : current.getChildren()) {
        com.intellij.openapi.util.TextRange range = child.getTextRange();
        if (range != null && range.getStartOffset() <= offset && offset < range.getEndOffset()) {
          next = child;
          break;
        }
      }
      if (next == null) return current == this ? null : current;
      current = next;
    }
  }
}
