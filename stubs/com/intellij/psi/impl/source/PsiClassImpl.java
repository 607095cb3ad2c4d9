// Stand-in for the IntelliJ Platform's PsiClassImpl: a class (interface, enum, record, annotation type) declared in
// a Java file, over its JavaParser declaration; a record lists the implicit fields of its components among its fields.
package com.intellij.psi.impl.source;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.intellij.host.psi.JavaEdits;
import com.intellij.host.psi.JavaElement;
import com.intellij.host.psi.JavaMembers;
import com.intellij.host.psi.JavaTree;
import com.intellij.host.psi.RecordField;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiClassImpl extends JavaElement implements PsiClass {
  public PsiClassImpl(JavaTree tree, Node node) {
    super(tree, node);
  }

  TypeDeclaration<?> declaration() {
    return (TypeDeclaration<?>)node();
  }

  @Override
  public TextRange getTextRange() {
    return JavaMembers.rangeWithDoc(tree, node());
  }

  @Override
  public @Nullable String getName() {
    return declaration().getNameAsString();
  }

  @Override
  public @Nullable String getQualifiedName() {
    TypeDeclaration<?> declaration = declaration();
    Node parent = declaration.getParentNode().orElse(null);
    if (parent instanceof LocalClassDeclarationStmt) return null;
    PsiClass containing = getContainingClass();
    if (containing != null) {
      String outer = containing.getQualifiedName();
      return outer == null ? null : outer + "." + getName();
    }
    String packageName = tree.getUnit() == null ? "" : tree.getUnit().getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
    return packageName.isEmpty() ? getName() : packageName + "." + getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    JavaEdits.renameClass(this, name);
    return this;
  }

  @Override
  public boolean isInterface() {
    TypeDeclaration<?> declaration = declaration();
    return declaration instanceof ClassOrInterfaceDeclaration c && c.isInterface() || declaration instanceof AnnotationDeclaration;
  }

  @Override
  public boolean isAnnotationType() {
    return declaration() instanceof AnnotationDeclaration;
  }

  @Override
  public boolean isEnum() {
    return declaration() instanceof EnumDeclaration;
  }

  @Override
  public boolean isRecord() {
    return declaration() instanceof RecordDeclaration;
  }

  @Override
  public @Nullable PsiReferenceList getExtendsList() {
    return JavaMembers.referenceList(tree, node(), "extends");
  }

  @Override
  public @Nullable PsiReferenceList getImplementsList() {
    return JavaMembers.referenceList(tree, node(), "implements");
  }

  @Override
  public PsiClassType @NotNull [] getExtendsListTypes() {
    return JavaMembers.types(tree, extendedTypes());
  }

  @Override
  public PsiClassType @NotNull [] getImplementsListTypes() {
    return JavaMembers.types(tree, implementedTypes());
  }

  List<ClassOrInterfaceType> extendedTypes() {
    return declaration() instanceof ClassOrInterfaceDeclaration c ? c.getExtendedTypes() : List.of();
  }

  List<ClassOrInterfaceType> implementedTypes() {
    TypeDeclaration<?> declaration = declaration();
    if (declaration instanceof ClassOrInterfaceDeclaration c) return c.getImplementedTypes();
    if (declaration instanceof EnumDeclaration e) return e.getImplementedTypes();
    if (declaration instanceof RecordDeclaration r) return r.getImplementedTypes();
    return List.of();
  }

  @Override
  public @Nullable PsiClass getSuperClass() {
    return JavaMembers.superClass(this);
  }

  @Override
  public PsiClass @NotNull [] getInterfaces() {
    return JavaMembers.interfaces(this);
  }

  @Override
  public PsiClass @NotNull [] getSupers() {
    return JavaMembers.supers(this);
  }

  @Override
  public PsiClassType @NotNull [] getSuperTypes() {
    return JavaMembers.superTypes(this);
  }

  @Override
  public PsiField @NotNull [] getFields() {
    List<PsiField> fields = new ArrayList<>();
    TypeDeclaration<?> declaration = declaration();
    if (declaration instanceof EnumDeclaration enumDeclaration) {
      enumDeclaration.getEntries().forEach(entry -> add(fields, PsiField.class, entry));
    }
    for (PsiRecordComponent component : getRecordComponents()) fields.add(new RecordField(this, component));
    for (BodyDeclaration<?> member : declaration.getMembers()) {
      if (member instanceof FieldDeclaration field) {
        for (VariableDeclarator variable : field.getVariables()) add(fields, PsiField.class, variable);
      }
    }
    return fields.toArray(PsiField.EMPTY_ARRAY);
  }

  @Override
  public PsiMethod @NotNull [] getMethods() {
    List<PsiMethod> methods = new ArrayList<>();
    for (BodyDeclaration<?> member : declaration().getMembers()) add(methods, PsiMethod.class, member);
    return methods.toArray(PsiMethod.EMPTY_ARRAY);
  }

  @Override
  public PsiMethod @NotNull [] getConstructors() {
    return java.util.Arrays.stream(getMethods()).filter(PsiMethod::isConstructor).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiClass @NotNull [] getInnerClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (BodyDeclaration<?> member : declaration().getMembers()) add(classes, PsiClass.class, member);
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  private <T> void add(List<T> list, Class<T> type, Node member) {
    Object element = tree.element(member);
    if (type.isInstance(element)) list.add(type.cast(element));
  }

  @Override
  public PsiField @NotNull [] getAllFields() {
    return JavaMembers.allFields(this);
  }

  @Override
  public PsiMethod @NotNull [] getAllMethods() {
    return JavaMembers.allMethods(this);
  }

  @Override
  public PsiClass @NotNull [] getAllInnerClasses() {
    return JavaMembers.allInnerClasses(this);
  }

  @Override
  public @Nullable PsiField findFieldByName(String name, boolean checkBases) {
    return JavaMembers.findFieldByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    PsiMethod[] found = findMethodsBySignature(patternMethod, checkBases);
    return found.length == 0 ? null : found[0];
  }

  @Override
  public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    return JavaMembers.findMethodsBySignature(this, patternMethod, checkBases);
  }

  @Override
  public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) {
    return JavaMembers.findMethodsByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) {
    return JavaMembers.findInnerClassByName(this, name, checkBases);
  }

  @Override
  public @Nullable PsiElement getLBrace() {
    return JavaMembers.brace(tree, node(), "lbrace");
  }

  @Override
  public @Nullable PsiElement getRBrace() {
    return JavaMembers.brace(tree, node(), "rbrace");
  }

  @Override
  public @Nullable PsiIdentifier getNameIdentifier() {
    return (PsiIdentifier)tree.element(declaration().getName());
  }

  @Override
  public PsiElement getScope() {
    return getParent();
  }

  @Override
  public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) {
    return JavaMembers.isInheritor(this, baseClass, checkDeep);
  }

  @Override
  public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) {
    // classToByPass is ignored here, while the platform skips that class when it walks the supers.
    return JavaMembers.isInheritor(this, baseClass, true);
  }

  @Override
  public @Nullable PsiClass getContainingClass() {
    Node parent = declaration().getParentNode().orElse(null);
    return parent instanceof TypeDeclaration<?> ? (PsiClass)tree.element(parent) : null;
  }

  @Override
  public @Nullable PsiModifierList getModifierList() {
    return JavaMembers.modifierList(tree, node());
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    return JavaMembers.modifierList(tree, node()).hasModifierProperty(name);
  }

  @Override
  public @Nullable PsiDocComment getDocComment() {
    return JavaMembers.docComment(tree, node());
  }

  @Override
  public boolean isDeprecated() {
    // Only the @Deprecated annotation counts in this stub, while the platform also treats a
    // @deprecated Javadoc tag as deprecation.
    return hasAnnotation(CommonClassNames.JAVA_LANG_DEPRECATED);
  }

  @Override
  public @Nullable PsiTypeParameterList getTypeParameterList() {
    return node() instanceof NodeWithTypeParameters<?> ? JavaMembers.typeParameterList(tree, node()) : null;
  }

  @Override
  public boolean hasTypeParameters() {
    return getTypeParameters().length > 0;
  }

  @Override
  public PsiTypeParameter @NotNull [] getTypeParameters() {
    return JavaMembers.typeParameters(tree, node());
  }

  @Override
  public PsiRecordComponent @NotNull [] getRecordComponents() {
    if (!(declaration() instanceof RecordDeclaration record)) return PsiRecordComponent.EMPTY_ARRAY;
    List<PsiRecordComponent> components = new ArrayList<>();
    for (var parameter : record.getParameters()) add(components, PsiRecordComponent.class, parameter);
    return components.toArray(PsiRecordComponent.EMPTY_ARRAY);
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    List<PsiElement> children = new ArrayList<>();
    children.add(getModifierList());
    PsiTypeParameterList typeParameters = getTypeParameterList();
    if (typeParameters != null) children.add(typeParameters);
    children.add(getExtendsList());
    children.add(getImplementsList());
    PsiElement lBrace = getLBrace();
    if (lBrace != null) children.add(lBrace);
    PsiElement rBrace = getRBrace();
    if (rBrace != null) children.add(rBrace);
    return children;
  }
}
