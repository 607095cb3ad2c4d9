package com.intellij.jpa.jpb.model.backend.ed.annotation;

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService;
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UDeclaration;

import java.util.List;

/**
 * Adds annotations to declarations, in the declaration's language. One implementation per language, found by
 * {@link #getInstance(PsiElement)}. Changes PSI: call in a write action.
 */
public abstract class AnnotationAppender implements HLanguageService {

  public static @Nullable AnnotationAppender getInstance(@NotNull PsiElement element) {
    return LanguageServiceManager.getService(element, AnnotationAppender.class);
  }


  /**
   * Puts the annotations on the declaration; one that is there already (same qualified name) is replaced. With
   * {@code shortenReferences} the qualified names are shortened (imports added). Returns the annotations written,
   * or null when the declaration cannot carry annotations.
   */
  public abstract @Nullable List<PsiElement> append(@NotNull UDeclaration declaration,
                                                   AnnotationInfo @NotNull [] annotations,
                                                   boolean shortenReferences);

  public @Nullable List<PsiElement> append(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations) {
    return append(declaration, annotations, true);
  }

  public @Nullable List<PsiElement> append(@NotNull UDeclaration declaration, @NotNull AnnotationInfo annotation) {
    return append(declaration, new AnnotationInfo[]{annotation}, true);
  }

  /**
   * Like {@link #append(UDeclaration, AnnotationInfo[], boolean)}, but only on the declaration itself: for a
   * property, not on its generated accessors.
   */
  public abstract @Nullable List<PsiElement> appendWithoutMethods(@NotNull UDeclaration declaration,
                                                                 AnnotationInfo @NotNull [] annotations,
                                                                 boolean shortenReferences);

  /**
   * Removes the class from a class-valued attribute list of the annotation ({@code @EntityListeners({A.class,
   * B.class})}); the annotation goes when no class is left.
   */
  public abstract void removeAnnotationParameterValue(@NotNull PsiAnnotation annotation, @NotNull PsiClass valueClass);
}
