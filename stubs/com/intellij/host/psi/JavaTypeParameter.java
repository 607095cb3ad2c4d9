// Part of the stand-in host (no platform counterpart by this name): a type parameter of a class or method in a Java file.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaTypeParameter extends JavaElement implements PsiTypeParameter {
  JavaTypeParameter(JavaTree tree, Node node) {
    super(tree, node);
  }

  TypeParameter parameter() {
    return (TypeParameter)node();
  }

  @Override public @Nullable String getName() { return parameter().getNameAsString(); }
  @Override public @Nullable String getQualifiedName() { return null; }
  @Override public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    JavaEdits.replaceText(this, tree.range(parameter().getName()), name);
    return this;
  }
  @Override public @NotNull PsiReferenceList getExtendsList() { return JavaElements.referenceList(tree, node(), "extends"); }
  @Override public @Nullable PsiReferenceList getImplementsList() { return null; }
  @Override public PsiClassType @NotNull [] getExtendsListTypes() { return JavaMembers.types(tree, parameter().getTypeBound()); }
  @Override public PsiClassType @NotNull [] getImplementsListTypes() { return PsiClassType.EMPTY_ARRAY; }

  @Override
  public PsiTypeParameterListOwner getOwner() {
    Node owner = parameter().getParentNode().orElse(null);
    return owner == null ? null : tree.element(owner) instanceof PsiTypeParameterListOwner o ? o : null;
  }

  @Override
  public int getIndex() {
    Node owner = parameter().getParentNode().orElse(null);
    return owner instanceof NodeWithTypeParameters<?> withTypeParameters ? withTypeParameters.getTypeParameters().indexOf(parameter()) : 0;
  }

  @Override public boolean isInterface() { return false; }
  @Override public boolean isAnnotationType() { return false; }
  @Override public boolean isEnum() { return false; }
  @Override public boolean isRecord() { return false; }
  @Override public @Nullable PsiClass getSuperClass() { return JavaMembers.superClass(this); }
  /**
   * This is always empty, even when a bound names an interface; the platform derives a type
   * parameter's interfaces from its bounds.
   */
  @Override public PsiClass @NotNull [] getInterfaces() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getSupers() { PsiClass s = getSuperClass(); return s == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{s}; }
  @Override public PsiClassType @NotNull [] getSuperTypes() { return getExtendsListTypes(); }
  @Override public PsiField @NotNull [] getFields() { return PsiField.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getMethods() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getConstructors() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiField @NotNull [] getAllFields() { return JavaMembers.allFields(this); }
  @Override public PsiMethod @NotNull [] getAllMethods() { return JavaMembers.allMethods(this); }
  @Override public PsiClass @NotNull [] getAllInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public @Nullable PsiField findFieldByName(String name, boolean checkBases) { return JavaMembers.findFieldByName(this, name, checkBases); }
  @Override public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    PsiMethod[] found = findMethodsBySignature(patternMethod, checkBases);
    return found.length == 0 ? null : found[0];
  }
  @Override public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    return JavaMembers.findMethodsBySignature(this, patternMethod, checkBases);
  }
  @Override public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) { return JavaMembers.findMethodsByName(this, name, checkBases); }
  @Override public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) { return null; }
  @Override public @Nullable PsiElement getLBrace() { return null; }
  @Override public @Nullable PsiElement getRBrace() { return null; }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return (PsiIdentifier)tree.element(parameter().getName()); }
  @Override public PsiElement getScope() { return getParent(); }
  @Override public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) { return JavaMembers.isInheritor(this, baseClass, checkDeep); }
  /**
   * The bypass class argument is ignored here and the call becomes a plain deep inheritance check,
   * whereas the platform skips that class while walking the supertypes.
   */
  @Override public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) { return isInheritor(baseClass, true); }
  @Override public @Nullable PsiClass getContainingClass() { return null; }
  @Override public @Nullable PsiModifierList getModifierList() { return null; }
  @Override public boolean hasModifierProperty(@NotNull String name) { return false; }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }
  @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
  @Override public boolean hasTypeParameters() { return false; }
  @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }
  @Override public PsiAnnotation @NotNull [] getAnnotations() {
    return parameter().getAnnotations().stream().map(tree::element).filter(PsiAnnotation.class::isInstance).toArray(PsiAnnotation[]::new);
  }
}
