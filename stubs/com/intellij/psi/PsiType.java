// Stand-in for the IntelliJ Platform's PsiType: a Java type (primitive, class, array, wildcard). Values, not PSI elements.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiType implements PsiAnnotationOwner {
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  private final PsiAnnotation[] annotations;

  protected PsiType(PsiAnnotation @NotNull [] annotations) {
    this.annotations = annotations;
  }

  public static @NotNull PsiClassType getJavaLangObject(@NotNull PsiManager manager, @NotNull GlobalSearchScope scope) {
    return getTypeByName(CommonClassNames.JAVA_LANG_OBJECT, manager.getProject(), scope);
  }

  public static @NotNull PsiClassType getJavaLangString(@NotNull PsiManager manager, @NotNull GlobalSearchScope scope) {
    return getTypeByName(CommonClassNames.JAVA_LANG_STRING, manager.getProject(), scope);
  }

  public static @NotNull PsiClassType getTypeByName(@NotNull String qualifiedName, @NotNull com.intellij.openapi.project.Project project,
                                                    @NotNull GlobalSearchScope scope) {
    return JavaPsiFacade.getElementFactory(project).createTypeByFQClassName(qualifiedName, scope);
  }

  public @NotNull PsiArrayType createArrayType() {
    return new PsiArrayType(this);
  }

  public abstract @NotNull String getPresentableText();

  public @NotNull String getPresentableText(boolean annotated) {
    return getPresentableText();
  }

  public abstract @NotNull String getCanonicalText();

  public @NotNull String getCanonicalText(boolean annotated) {
    return getCanonicalText();
  }

  public @NotNull String getInternalCanonicalText() {
    return getCanonicalText();
  }

  public abstract boolean isValid();

  public boolean equalsToText(@NotNull String text) {
    return text.equals(getCanonicalText());
  }

  public int getArrayDimensions() {
    return 0;
  }

  /** Whether a value of the given type may be assigned to this type: the same type, a subclass (with the same type arguments), boxing or unboxing. */
  public boolean isAssignableFrom(@NotNull PsiType type) {
    if (getCanonicalText().equals(type.getCanonicalText())) return true;
    if (type instanceof PsiPrimitiveType primitive) return getCanonicalText().equals(primitive.getBoxedTypeName());
    if (this instanceof PsiPrimitiveType primitive) return type.getCanonicalText().equals(primitive.getBoxedTypeName());
    if (!(this instanceof PsiClassType to) || !(type instanceof PsiClassType from)) return false;
    PsiClass toClass = to.resolve();
    PsiClass fromClass = from.resolve();
    if (toClass == null || fromClass == null) return false;
    if (CommonClassNames.JAVA_LANG_OBJECT.equals(toClass.getQualifiedName())) return true;
    if (toClass != fromClass && !fromClass.isInheritor(toClass, true)) return false;
    PsiType[] toArguments = to.getParameters();
    PsiType[] fromArguments = from.getParameters();
    if (toArguments.length == 0 || fromArguments.length == 0) return true;
    if (toArguments.length != fromArguments.length) return false;
    for (int i = 0; i < toArguments.length; i++) {
      if (!toArguments[i].getCanonicalText().equals(fromArguments[i].getCanonicalText())) return false;
    }
    return true;
  }

  public @NotNull PsiType getDeepComponentType() {
    return this;
  }

  public @Nullable GlobalSearchScope getResolveScope() {
    return null;
  }

  public PsiType @NotNull [] getSuperTypes() {
    return EMPTY_ARRAY;
  }

  @Override
  public PsiAnnotation @NotNull [] getAnnotations() {
    return annotations;
  }

  @Override
  public PsiAnnotation @NotNull [] getApplicableAnnotations() {
    return annotations;
  }

  @Override
  public @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName) {
    for (PsiAnnotation annotation : annotations) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  @Override
  public @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName) {
    throw new UnsupportedOperationException("annotations are added to a type's element, not to the type");
  }

  public @NotNull TypeAnnotationProvider getAnnotationProvider() {
    return () -> annotations;
  }

  public @NotNull PsiType annotate(@NotNull TypeAnnotationProvider provider) {
    return this;
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }
}
