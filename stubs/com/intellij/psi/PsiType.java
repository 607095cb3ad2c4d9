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

  /**
   * The flag is ignored, so type annotations are never included; the platform's types add them to
   * the text when it is true.
   */
  public @NotNull String getPresentableText(boolean annotated) {
    return getPresentableText();
  }

  public abstract @NotNull String getCanonicalText();

  /**
   * The flag is ignored here as well; the platform adds the annotations to the canonical text when
   * it is true.
   */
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

  /**
   * Whether a value of {@code type} can be assigned to this type: the same type, a primitive and its box,
   * a reference into Object, or a subclass whose type arguments match (any, when this type is raw).
   */
  public boolean isAssignableFrom(@NotNull PsiType type) {
    // A narrow subset of the platform's assignability rules: for example, int into long gives
    // false here, because the unboxed types differ, though Java allows the widening.
    if (getCanonicalText().equals(type.getCanonicalText())) return true;
    if (this instanceof PsiPrimitiveType || type instanceof PsiPrimitiveType) {
      PsiPrimitiveType left = PsiPrimitiveType.getOptionallyUnboxedType(this);
      return left != null && left.equals(PsiPrimitiveType.getOptionallyUnboxedType(type));
    }
    if (getCanonicalText().equals(CommonClassNames.JAVA_LANG_OBJECT)) return true;
    if (!(this instanceof PsiClassType left) || !(type instanceof PsiClassType right)) return false;
    PsiClass leftClass = left.resolve();
    PsiClass rightClass = right.resolve();
    if (leftClass == null || rightClass == null) return false;
    boolean same = leftClass.equals(rightClass) || java.util.Objects.equals(leftClass.getQualifiedName(), rightClass.getQualifiedName());
    if (!same && !rightClass.isInheritor(leftClass, true)) return false;
    return !left.hasParameters() || java.util.Arrays.equals(left.getParameters(), right.getParameters());
  }

  public int getArrayDimensions() {
    return 0;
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
