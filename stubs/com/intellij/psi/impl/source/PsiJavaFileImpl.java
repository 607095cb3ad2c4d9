// Stand-in for the IntelliJ Platform's PsiJavaFileImpl: a .java file parsed with JavaParser (see JavaTree). Files made
// from text (snippets of the element factory, PsiFileFactory) are not on disk and resolve names through their context.
package com.intellij.psi.impl.source;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.intellij.host.psi.HostFile;
import com.intellij.host.psi.JavaEdits;
import com.intellij.host.psi.JavaElement;
import com.intellij.host.psi.JavaTree;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiJavaFileImpl extends HostFile implements PsiJavaFile {
  private JavaTree tree;
  private long treeStamp;
  private final PsiElement context;

  public PsiJavaFileImpl(@NotNull Project project, @NotNull VirtualFile file, @Nullable PsiElement context) {
    super(project, file, JavaLanguage.INSTANCE);
    this.context = context;
  }

  /** Takes in changes of the document made since the last parse. */
  public void sync() {
    long stamp = getDocument().getModificationStamp();
    if (tree == null) {
      tree = new JavaTree(this, getText());
      treeStamp = stamp;
    }
    else if (treeStamp != stamp) {
      treeStamp = stamp;
      tree.setText(getText());
    }
  }

  public @NotNull JavaTree getTree() {
    sync();
    return tree;
  }

  /** Applies edits made through the PSI: the tree is reparsed, then the document (and the disk) get the new text. */
  public void applyEdits(@NotNull List<JavaTree.Edit> edits) {
    sync();
    tree.apply(edits);
    getDocument().change(tree.getText());
    treeStamp = getDocument().getModificationStamp();
  }

  @Override
  public PsiElement getContext() {
    return context;
  }

  @Override
  public PsiClass @NotNull [] getClasses() {
    JavaTree javaTree = getTree();
    CompilationUnit unit = javaTree.getUnit();
    if (unit == null) return PsiClass.EMPTY_ARRAY;
    List<PsiClass> classes = new ArrayList<>();
    for (TypeDeclaration<?> type : unit.getTypes()) {
      if (javaTree.element(type) instanceof PsiClass psiClass) classes.add(psiClass);
    }
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  @Override
  public @NotNull String getPackageName() {
    CompilationUnit unit = getTree().getUnit();
    return unit == null ? "" : unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
  }

  @Override
  public void setPackageName(String packageName) throws IncorrectOperationException {
    JavaEdits.setPackageName(this, packageName);
  }

  @Override
  public @Nullable PsiPackageStatement getPackageStatement() {
    JavaTree javaTree = getTree();
    CompilationUnit unit = javaTree.getUnit();
    Node declaration = unit == null ? null : unit.getPackageDeclaration().orElse(null);
    return declaration == null ? null : (PsiPackageStatement)javaTree.element(declaration);
  }

  @Override
  public @Nullable PsiImportList getImportList() {
    JavaTree javaTree = getTree();
    return javaTree.getUnit() == null ? null : JavaEdits.importList(javaTree);
  }

  @Override
  public @NotNull LanguageLevel getLanguageLevel() {
    // This stub always gives the highest level, while the platform takes a file's level from its
    // module or project settings.
    return LanguageLevel.HIGHEST;
  }

  @Override
  public boolean importClass(@NotNull PsiClass aClass) {
    String name = aClass.getQualifiedName();
    return name != null && JavaEdits.addImport(this, name);
  }

  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    return JavaEdits.findElementAt(getTree(), offset);
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return JavaEdits.fileChildren(getTree());
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return JavaEdits.addToFile(this, element, null, false);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return JavaEdits.addToFile(this, element, anchor, true);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return JavaEdits.addToFile(this, element, anchor, false);
  }

  /** The element of a node of this file (for the host's code). */
  public @Nullable JavaElement elementOf(@NotNull Node node) {
    return getTree().element(node);
  }
}
