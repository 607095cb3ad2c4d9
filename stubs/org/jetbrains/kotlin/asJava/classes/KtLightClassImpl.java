// Stand-in for the Kotlin plug-in's KtLightClassImpl: the Java view of a Kotlin class as the host holds it — its
// name, file and Kotlin language, its annotation entries (KtLightModifierList) and its properties as fields. It has no methods to show (its Kotlin elements are text).
package org.jetbrains.kotlin.asJava.classes;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtClassOrObject;

public final class KtLightClassImpl extends HostElement implements KtUltraLightClass {
  private final KtClassOrObject origin;

  public KtLightClassImpl(@NotNull KtClassOrObject origin) {
    this.origin = origin;
  }

  @Override public @NotNull KtClassOrObject getKotlinOrigin() { return origin; }
  @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
  @Override public @NotNull Project getProject() { return origin.getProject(); }
  @Override public PsiElement getParent() { return origin.getContainingFile(); }
  @Override public PsiFile getContainingFile() { return origin.getContainingFile(); }
  @Override public TextRange getTextRange() { return origin.getTextRange(); }
  @Override public String getText() { return origin.getText(); }
  @Override public PsiElement getNavigationElement() { return origin; }
  @Override public boolean isValid() { return origin.isValid(); }
  @Override public void navigate(boolean requestFocus) { origin.navigate(requestFocus); }
  @Override public boolean equals(Object o) { return o instanceof KtLightClassImpl other && other.origin == origin; }
  @Override public int hashCode() { return origin.hashCode(); }

  @Override public @Nullable String getQualifiedName() { return origin.getName(); }
  @Override public @Nullable String getName() { return origin.getName(); }
  @Override public PsiElement setName(@NotNull String name) { throw new UnsupportedOperationException("renaming Kotlin classes"); }
  @Override public boolean isInterface() { return false; }
  @Override public boolean isAnnotationType() { return false; }
  @Override public boolean isEnum() { return false; }
  @Override public boolean isRecord() { return false; }
  @Override public @Nullable PsiReferenceList getExtendsList() { return null; }
  @Override public @Nullable PsiReferenceList getImplementsList() { return null; }
  @Override public PsiClassType @NotNull [] getExtendsListTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public PsiClassType @NotNull [] getImplementsListTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public @Nullable PsiClass getSuperClass() { return null; }
  @Override public PsiClass @NotNull [] getInterfaces() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getSupers() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiClassType @NotNull [] getSuperTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public PsiField @NotNull [] getFields() {
    java.util.List<PsiField> fields = new java.util.ArrayList<>();
    java.util.List<org.jetbrains.kotlin.psi.KtDeclaration> declarations = new java.util.ArrayList<>(origin.getDeclarations());
    if (origin.getPrimaryConstructor() != null) declarations.addAll(0, origin.getPrimaryConstructor().getValueParameters());
    for (org.jetbrains.kotlin.psi.KtDeclaration declaration : declarations) {
      PsiField field = org.jetbrains.kotlin.asJava.elements.KtLightFieldImpl.of(this, declaration);
      if (field != null) fields.add(field);
    }
    return fields.toArray(PsiField.EMPTY_ARRAY);
  }
  @Override public PsiMethod @NotNull [] getMethods() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getConstructors() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiField @NotNull [] getAllFields() { return getFields(); }
  @Override public PsiMethod @NotNull [] getAllMethods() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getAllInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public @Nullable PsiField findFieldByName(String name, boolean checkBases) {
    for (PsiField field : getFields()) if (field.getName().equals(name)) return field;
    return null;
  }
  @Override public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return null; }
  @Override public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) { return PsiMethod.EMPTY_ARRAY; }
  @Override public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) { return null; }
  @Override public @Nullable PsiElement getLBrace() { return origin.getBody() == null ? null : origin.getBody().getLBrace(); }
  @Override public @Nullable PsiElement getRBrace() { return origin.getBody() == null ? null : origin.getBody().getRBrace(); }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
  @Override public PsiElement getScope() { return getContainingFile(); }
  @Override public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) { return false; }
  @Override public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) { return false; }
  @Override public @Nullable PsiClass getContainingClass() { return null; }
  @Override public @Nullable PsiModifierList getModifierList() { return new org.jetbrains.kotlin.asJava.elements.KtLightModifierList(origin, this); }
  @Override public boolean hasModifierProperty(@NotNull String name) { return false; }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }
  @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
  @Override public boolean hasTypeParameters() { return false; }
  @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }
}
