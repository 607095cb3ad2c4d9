// Part of the stand-in host (no platform counterpart by this name): the package statement, the import list and the
// imports of a Java file.
package com.intellij.host.psi;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the Java PSI of a file's package statement and imports over JavaParser nodes. create
 * picks StaticImport or Import by the declaration's static flag, and ImportList keeps those of the
 * file's declarations whose built element has the wanted PSI type. Names resolve through
 * HostResolve.findQualified: an on-demand import names a class or else a package, while a single
 * static import takes its class from the name before the last dot, then looks there for a field,
 * then the first method, then an inner class of that name.
 */
final class JavaImports {
  private JavaImports() {
  }

  static JavaElement create(JavaTree tree, Node node) {
    return ((ImportDeclaration)node).isStatic() ? new StaticImport(tree, node) : new Import(tree, node);
  }

  static class Import extends JavaElement implements PsiImportStatement {
    Import(JavaTree tree, Node node) {
      super(tree, node);
    }

    ImportDeclaration declaration() {
      return (ImportDeclaration)node();
    }

    @Override
    public @Nullable String getQualifiedName() {
      return declaration().getNameAsString();
    }

    @Override
    public boolean isOnDemand() {
      return declaration().isAsterisk();
    }

    @Override
    public @Nullable PsiJavaCodeReferenceElement getImportReference() {
      return (PsiJavaCodeReferenceElement)tree.element(declaration().getName());
    }

    @Override
    public @Nullable PsiElement resolve() {
      String name = declaration().getNameAsString();
      if (isOnDemand()) {
        PsiClass psiClass = HostResolve.findQualified(getProject(), name);
        return psiClass != null ? psiClass : JavaPsiFacade.getInstance(getProject()).findPackage(name);
      }
      return HostResolve.findQualified(getProject(), name);
    }
  }

  static final class StaticImport extends JavaElement implements PsiImportStaticStatement {
    StaticImport(JavaTree tree, Node node) {
      super(tree, node);
    }

    ImportDeclaration declaration() {
      return (ImportDeclaration)node();
    }

    @Override
    public boolean isOnDemand() {
      return declaration().isAsterisk();
    }

    @Override
    public @Nullable PsiJavaCodeReferenceElement getImportReference() {
      return (PsiJavaCodeReferenceElement)tree.element(declaration().getName());
    }

    @Override
    public @Nullable PsiClass resolveTargetClass() {
      String name = declaration().getNameAsString();
      if (isOnDemand()) return HostResolve.findQualified(getProject(), name);
      int dot = name.lastIndexOf('.');
      return dot < 0 ? null : HostResolve.findQualified(getProject(), name.substring(0, dot));
    }

    @Override
    public String getReferenceName() {
      return isOnDemand() ? null : declaration().getName().getIdentifier();
    }

    @Override
    public @Nullable PsiElement resolve() {
      PsiClass target = resolveTargetClass();
      if (target == null || isOnDemand()) return target;
      String name = getReferenceName();
      PsiField field = target.findFieldByName(name, true);
      if (field != null) return field;
      PsiMethod[] methods = target.findMethodsByName(name, true);
      return methods.length > 0 ? methods[0] : target.findInnerClassByName(name, true);
    }
  }

  static final class PackageStatement extends JavaElement implements PsiPackageStatement {
    PackageStatement(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public String getPackageName() {
      return ((PackageDeclaration)node()).getNameAsString();
    }

    @Override
    public PsiJavaCodeReferenceElement getPackageReference() {
      return (PsiJavaCodeReferenceElement)tree.element(((PackageDeclaration)node()).getName());
    }
  }

  /** The imports of a file; where there are none, an empty range after the package statement. */
  static final class ImportList extends JavaElement implements PsiImportList {
    ImportList(JavaTree tree, Node unit) {
      super(tree, unit, "imports");
    }

    CompilationUnit unit() {
      return (CompilationUnit)node();
    }

    @Override
    public TextRange getTextRange() {
      List<ImportDeclaration> imports = unit().getImports();
      if (!imports.isEmpty()) return new TextRange(tree.start(imports.get(0)), tree.end(imports.get(imports.size() - 1)));
      int offset = unit().getPackageDeclaration().filter(tree::hasRange).map(tree::end).orElse(0);
      return new TextRange(offset, offset);
    }

    @Override
    public PsiImportStatement @NotNull [] getImportStatements() {
      List<PsiImportStatement> result = new ArrayList<>();
      for (ImportDeclaration declaration : unit().getImports()) {
        if (tree.element(declaration) instanceof PsiImportStatement statement) result.add(statement);
      }
      return result.toArray(PsiImportStatement.EMPTY_ARRAY);
    }

    @Override
    public PsiImportStaticStatement @NotNull [] getImportStaticStatements() {
      List<PsiImportStaticStatement> result = new ArrayList<>();
      for (ImportDeclaration declaration : unit().getImports()) {
        if (tree.element(declaration) instanceof PsiImportStaticStatement statement) result.add(statement);
      }
      return result.toArray(new PsiImportStaticStatement[0]);
    }

    @Override
    public PsiImportStatementBase @NotNull [] getAllImportStatements() {
      List<PsiImportStatementBase> result = new ArrayList<>();
      for (ImportDeclaration declaration : unit().getImports()) {
        if (tree.element(declaration) instanceof PsiImportStatementBase statement) result.add(statement);
      }
      return result.toArray(PsiImportStatementBase.EMPTY_ARRAY);
    }

    @Override
    public @Nullable PsiImportStatement findSingleClassImportStatement(String qualifiedName) {
      for (PsiImportStatement statement : getImportStatements()) {
        if (!statement.isOnDemand() && qualifiedName.equals(statement.getQualifiedName())) return statement;
      }
      return null;
    }

    @Override
    public @Nullable PsiImportStatement findOnDemandImportStatement(@NotNull String packageName) {
      for (PsiImportStatement statement : getImportStatements()) {
        if (statement.isOnDemand() && packageName.equals(statement.getQualifiedName())) return statement;
      }
      return null;
    }
  }
}
