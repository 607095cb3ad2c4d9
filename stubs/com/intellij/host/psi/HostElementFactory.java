// Part of the stand-in host (no platform counterpart by this name): the PsiElementFactory. Each snippet is parsed in
// a small Java file of its own (not on disk) whose names resolve through the given context; adding the element to
// a real file copies its text there.
package com.intellij.host.psi;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.light.LightClassReference;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds PSI elements from text. Most requests wrap the snippet in a small source, such as a class
 * named _Dummy_, a field initializer, a method body or an annotation, and parse it through the
 * project's PSI manager as a file that is not on disk. The wanted JavaParser node is then mapped
 * to its PSI element, and a failed parse or a node that is not found becomes
 * IncorrectOperationException. The createType methods and the reference methods build
 * PsiClassReferenceType or LightClassReference objects directly, without parsing.
 */
public final class HostElementFactory implements PsiElementFactory {
  private static final String DUMMY = "_Dummy_";
  private final Project project;

  HostElementFactory(Project project) {
    this.project = project;
  }

  /** A Java file made from text, not on disk, whose names resolve through the context. */
  public @NotNull PsiJavaFileImpl createJavaFile(@NotNull String name, @NotNull String text, @Nullable PsiElement context) {
    return (PsiJavaFileImpl)HostPsiManager.getInstance(project).createFile(new LightVirtualFile(name, text), context);
  }

  private <T> T parse(String fileText, @Nullable PsiElement context, String what, Function<JavaTree, T> find) {
    PsiJavaFileImpl file = createJavaFile(DUMMY + ".java", fileText, context);
    JavaTree tree = file.getTree();
    T found = tree.getUnit() == null ? null : find.apply(tree);
    if (found == null) throw new IncorrectOperationException("Incorrect " + what + " '" + fileText + "'");
    return found;
  }

  private static <N extends Node> N first(JavaTree tree, Class<N> type) {
    return tree.getUnit().findFirst(type).orElse(null);
  }

  private <T> T memberOf(String memberText, PsiElement context, String what, Class<T> type) {
    return parse("class " + DUMMY + " {\n" + memberText + "\n}", context, what, tree -> {
      TypeDeclaration<?> dummy = tree.getUnit().getType(0);
      for (Node member : dummy.getMembers()) {
        Object element = member instanceof FieldDeclaration field ? tree.element(field.getVariable(0)) : tree.element(member);
        if (type.isInstance(element)) return type.cast(element);
      }
      return null;
    });
  }

  // ---- classes

  @Override
  public @NotNull PsiClass createClass(@NotNull String name) {
    return createClassFromFileText("public class " + name + " {\n}", null);
  }

  @Override
  public @NotNull PsiClass createInterface(@NotNull String name) {
    return createClassFromFileText("public interface " + name + " {\n}", null);
  }

  @Override
  public @NotNull PsiClass createEnum(@NotNull String name) {
    return createClassFromFileText("public enum " + name + " {\n}", null);
  }

  @Override
  public @NotNull PsiClass createAnnotationType(@NotNull String name) {
    return createClassFromFileText("public @interface " + name + " {\n}", null);
  }

  @Override
  public @NotNull PsiClass createRecord(@NotNull String name) {
    return createClassFromFileText("public record " + name + "() {\n}", null);
  }

  /** The class "_Dummy_" with the text as its body (as the platform does). */
  @Override
  public @NotNull PsiClass createClassFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " {\n" + text + "\n}", context, "class body", tree -> (PsiClass)tree.element(tree.getUnit().getType(0)));
  }

  /** The first class of a whole class text. */
  public @NotNull PsiClass createClassFromFileText(@NotNull String text, @Nullable PsiElement context) {
    return parse(text, context, "class", tree -> tree.getUnit().getTypes().isEmpty() ? null : (PsiClass)tree.element(tree.getUnit().getType(0)));
  }

  // ---- members

  @Override
  public @NotNull PsiField createField(@NotNull String name, @NotNull PsiType type) {
    return createFieldFromText("private " + type.getCanonicalText() + " " + name + ";", null);
  }

  @Override
  public @NotNull PsiField createFieldFromText(@NotNull String text, @Nullable PsiElement context) {
    return memberOf(text, context, "field", PsiField.class);
  }

  @Override
  public @NotNull PsiMethod createMethod(@NotNull String name, PsiType returnType) {
    return createMethodFromText("public " + returnType.getCanonicalText() + " " + name + "() {\n}", null);
  }

  @Override
  public @NotNull PsiMethod createMethod(@NotNull String name, PsiType returnType, PsiElement context) {
    return createMethodFromText("public " + returnType.getCanonicalText() + " " + name + "() {\n}", context);
  }

  @Override
  public @NotNull PsiMethod createMethodFromText(@NotNull String text, @Nullable PsiElement context) {
    return memberOf(text, context, "method", PsiMethod.class);
  }

  @Override
  public @NotNull PsiMethod createConstructor() {
    return createConstructor(DUMMY);
  }

  @Override
  public @NotNull PsiMethod createConstructor(@NotNull String name) {
    return createMethodFromText("public " + name + "() {\n}", null);
  }

  @Override
  public @NotNull PsiParameter createParameter(@NotNull String name, @NotNull PsiType type) {
    return createParameterFromText(type.getCanonicalText() + " " + name, null);
  }

  @Override
  public @NotNull PsiParameter createParameterFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " { void _m_(" + text + ") {} }", context, "parameter",
                 tree -> (PsiParameter)tree.element(first(tree, com.github.javaparser.ast.body.Parameter.class)));
  }

  @Override
  public @NotNull PsiAnnotation createAnnotationFromText(@NotNull String annotationText, @Nullable PsiElement context) {
    return parse(annotationText.strip() + "\nclass " + DUMMY + " {}", context, "annotation",
                 tree -> (PsiAnnotation)tree.element(tree.getUnit().getType(0).getAnnotations().isEmpty() ? null : tree.getUnit().getType(0).getAnnotation(0)));
  }

  /** An annotation attribute value ({a, b}, literal, Type.class, ...) as written inside an annotation. */
  public @NotNull PsiAnnotationMemberValue createMemberValueFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("@_A_(" + text + ")\nclass " + DUMMY + " {}", context, "annotation value", tree -> {
      Node annotation = tree.getUnit().getType(0).getAnnotations().isEmpty() ? null : tree.getUnit().getType(0).getAnnotation(0);
      return annotation instanceof SingleMemberAnnotationExpr single ? (PsiAnnotationMemberValue)tree.element(single.getMemberValue()) : null;
    });
  }

  @Override
  public @NotNull PsiExpression createExpressionFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " { Object _e_ = " + text + "; }", context, "expression", tree -> {
      FieldDeclaration field = first(tree, FieldDeclaration.class);
      return field == null ? null : field.getVariable(0).getInitializer().map(i -> (PsiExpression)tree.element(i)).orElse(null);
    });
  }

  @Override
  public @NotNull PsiStatement createStatementFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " { void _m_() {\n" + text + "\n} }", context, "statement", tree -> {
      BlockStmt body = first(tree, MethodDeclaration.class).getBody().orElse(null);
      return body == null || body.getStatements().isEmpty() ? null : (PsiStatement)tree.element(body.getStatement(0));
    });
  }

  @Override
  public @NotNull PsiCodeBlock createCodeBlock() {
    return createCodeBlockFromText("{\n}", null);
  }

  @Override
  public @NotNull PsiCodeBlock createCodeBlockFromText(@NotNull CharSequence text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " { void _m_() " + text + " }", context, "code block",
                 tree -> (PsiCodeBlock)tree.element(first(tree, MethodDeclaration.class).getBody().orElse(null)));
  }

  // ---- types

  @Override
  public @NotNull PsiType createTypeFromText(@NotNull String text, @Nullable PsiElement context) {
    String trimmed = text.strip();
    PsiPrimitiveType primitive = PsiTypes.byName(trimmed);
    if (primitive != null && !trimmed.equals("null")) return primitive;
    boolean ellipsis = trimmed.endsWith("...");
    PsiTypeElement element = createTypeElementFromText(ellipsis ? trimmed.substring(0, trimmed.length() - 3) + "[]" : trimmed, context);
    PsiType type = element.getType();
    return ellipsis && type instanceof PsiArrayType array ? new PsiEllipsisType(array.getComponentType()) : type;
  }

  @Override
  public @NotNull PsiTypeElement createTypeElement(@NotNull PsiType psiType) {
    return createTypeElementFromText(psiType.getCanonicalText(), null);
  }

  @Override
  public @NotNull PsiTypeElement createTypeElementFromText(@NotNull String text, @Nullable PsiElement context) {
    if (text.strip().equals("void")) {
      return parse("class " + DUMMY + " { void _m_() {} }", context, "type",
                   tree -> (PsiTypeElement)tree.element(first(tree, MethodDeclaration.class).getType()));
    }
    return parse("class " + DUMMY + " { " + text + " _f_; }", context, "type",
                 tree -> (PsiTypeElement)tree.element(first(tree, FieldDeclaration.class).getVariable(0).getType()));
  }

  @Override
  public @NotNull PsiClassType createType(@NotNull PsiClass aClass) {
    return new PsiClassReferenceType(aClass, PsiType.EMPTY_ARRAY);
  }

  @Override
  public @NotNull PsiClassType createType(@NotNull PsiClass aClass, PsiType @NotNull ... parameters) {
    return new PsiClassReferenceType(aClass, parameters);
  }

  @Override
  public @NotNull PsiClassType createType(@NotNull PsiClass aClass, @NotNull PsiSubstitutor substitutor) {
    List<PsiType> parameters = new ArrayList<>();
    for (PsiTypeParameter parameter : aClass.getTypeParameters()) {
      PsiType type = substitutor.substitute(parameter);
      if (type == null) break;
      parameters.add(type);
    }
    return new PsiClassReferenceType(aClass, parameters.toArray(PsiType.EMPTY_ARRAY));
  }

  @Override
  public @NotNull PsiClassType createTypeByFQClassName(@NotNull String qName) {
    return createTypeByFQClassName(qName, GlobalSearchScope.allScope(project));
  }

  @Override
  public @NotNull PsiClassType createTypeByFQClassName(@NotNull String qName, @NotNull GlobalSearchScope resolveScope) {
    // This stub ignores the resolve scope, while the platform resolves the name within it. Only a
    // name with type arguments is parsed, and any other name is wrapped as it is, unchecked.
    if (qName.contains("<") && createTypeFromText(qName, null) instanceof PsiClassType classType) return classType;
    return new PsiClassReferenceType(project, qName, PsiType.EMPTY_ARRAY, null, null);
  }

  // ---- references, imports, tokens

  @Override
  public @NotNull PsiJavaCodeReferenceElement createClassReferenceElement(@NotNull PsiClass aClass) {
    return new LightClassReference(PsiManager.getInstance(project), String.valueOf(aClass.getName()), aClass);
  }

  @Override
  public @NotNull PsiJavaCodeReferenceElement createReferenceFromText(@NotNull String text, @Nullable PsiElement context) {
    // Unlike the platform, which parses the text as a code reference and resolves it from the
    // context, this stub ignores the context and takes the whole text as a fully qualified class
    // name.
    return createReferenceElementByFQClassName(text, GlobalSearchScope.allScope(project));
  }

  @Override
  public @NotNull PsiJavaCodeReferenceElement createReferenceElementByFQClassName(@NotNull String qName, @NotNull GlobalSearchScope resolveScope) {
    // The resolve scope is ignored here, unlike the platform, which resolves the name within it.
    PsiClassReferenceType type = new PsiClassReferenceType(project, qName, PsiType.EMPTY_ARRAY, null, null);
    return new LightClassReference(PsiManager.getInstance(project), qName, type);
  }

  @Override
  public @NotNull PsiReferenceExpression createReferenceExpression(@NotNull PsiClass aClass) {
    return (PsiReferenceExpression)createExpressionFromText(String.valueOf(aClass.getQualifiedName()), aClass);
  }

  @Override
  public @NotNull PsiImportStatement createImportStatement(@NotNull PsiClass aClass) {
    return importOf("import " + aClass.getQualifiedName() + ";");
  }

  @Override
  public @NotNull PsiImportStatement createImportStatementOnDemand(@NotNull String packageName) {
    return importOf("import " + packageName + ".*;");
  }

  private PsiImportStatement importOf(String text) {
    return parse(text + "\nclass " + DUMMY + " {}", null, "import", tree -> (PsiImportStatement)tree.element(first(tree, ImportDeclaration.class)));
  }

  @Override
  public @NotNull PsiIdentifier createIdentifier(@NotNull String text) {
    return parse("class " + DUMMY + " { int " + text + "; }", null, "identifier",
                 tree -> (PsiIdentifier)tree.element(first(tree, FieldDeclaration.class).getVariable(0).getName()));
  }

  @Override
  public @NotNull PsiKeyword createKeyword(@NotNull String keyword) {
    // Only a keyword that can stand as a class modifier, such as public or final, is found here.
    // Other keywords, such as return, throw IncorrectOperationException in this stub, while the
    // platform accepts any Java keyword.
    return parse(keyword + " class " + DUMMY + " {}", null, "keyword", tree -> {
      ClassOrInterfaceDeclaration declaration = first(tree, ClassOrInterfaceDeclaration.class);
      return declaration == null || declaration.getModifiers().isEmpty() ? null : (PsiKeyword)tree.element(declaration.getModifiers().get(0));
    });
  }

  @Override
  public @NotNull PsiComment createCommentFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + " {" + text + "\n}", context, "comment", tree -> {
      PsiElement element = tree.file.findElementAt(("class " + DUMMY + " {").length());
      return element instanceof PsiComment comment ? comment : null;
    });
  }

  @Override
  public @NotNull PsiTypeParameter createTypeParameterFromText(@NotNull String text, @Nullable PsiElement context) {
    return parse("class " + DUMMY + "<" + text + "> {}", context, "type parameter",
                 tree -> (PsiTypeParameter)tree.element(first(tree, com.github.javaparser.ast.type.TypeParameter.class)));
  }

  @Override
  public @NotNull PsiElement createWhiteSpaceFromText(@NotNull String text) {
    return parse("class " + DUMMY + " {" + text + "}", null, "white space", tree -> {
      PsiElement element = tree.file.findElementAt(("class " + DUMMY + " {").length());
      return element instanceof PsiWhiteSpace ? element : null;
    });
  }

  static boolean isUnit(Node node) {
    return node instanceof CompilationUnit;
  }
}
