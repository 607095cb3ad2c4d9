// Stand-in for the IntelliJ Platform's PsiAnnotation: an annotation on a declaration, with its attribute values.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];
  String DEFAULT_REFERENCED_METHOD_NAME = "value";

  @Nullable String getQualifiedName();

  @Nullable PsiJavaCodeReferenceElement getNameReferenceElement();

  @NotNull PsiAnnotationParameterList getParameterList();

  @Nullable PsiAnnotationMemberValue findAttributeValue(@Nullable String attributeName);

  @Nullable PsiAnnotationMemberValue findDeclaredAttributeValue(@Nullable String attributeName);

  <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(@Nullable String attributeName, @Nullable T value);

  @Nullable PsiAnnotationOwner getOwner();

  default boolean hasQualifiedName(@NotNull String qualifiedName) {
    return qualifiedName.equals(getQualifiedName());
  }

  /** Whether the annotation sets the attribute (by name) itself. */
  default boolean hasAttribute(@NotNull String attributeName) {
    return findDeclaredAttributeValue(attributeName) != null;
  }

  default PsiNameValuePair @NotNull [] getAttributes() {
    return getParameterList().getAttributes();
  }

  /** The attribute the annotation itself sets under this name ("value" for an unnamed one), or null. */
  default @Nullable PsiNameValuePair findAttribute(@NotNull String attributeName) {
    for (PsiNameValuePair pair : getAttributes()) {
      if (attributeName.equals(pair.getAttributeName())) return pair;
    }
    return null;
  }
}
