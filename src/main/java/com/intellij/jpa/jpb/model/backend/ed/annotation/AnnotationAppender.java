package com.intellij.jpa.jpb.model.backend.ed.annotation;

import com.intellij.jpa.jpb.modelkt.backend.ed.KtAnnotationAppender;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.uast.UDeclaration;

/**
 * Adds annotations to declarations and edits their values, in Java sources (in Kotlin sources:
 * KtAnnotationAppender). Call inside a write action.
 */
public class AnnotationAppender {
  private static final AnnotationAppender JAVA = new AnnotationAppender();
  private static final AnnotationAppender KOTLIN = new KtAnnotationAppender();

  protected AnnotationAppender() {
  }

  /**
   * The appender for the language of the element; null when annotations cannot be added in that
   * language.
   */
  public static @Nullable AnnotationAppender getInstance(@Nullable PsiElement element) {
    if (element == null) return null;
    if (KotlinLanguage.INSTANCE.getID().equals(element.getLanguage().getID())) return KOTLIN;
    return JavaLanguage.INSTANCE.getID().equals(element.getLanguage().getID()) ? JAVA : null;
  }

  public @NotNull List<PsiAnnotation> append(@NotNull UDeclaration declaration, @NotNull AnnotationInfo annotation) {
    return append(declaration, new AnnotationInfo[]{annotation}, true);
  }

  public @NotNull List<PsiAnnotation> append(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations) {
    return append(declaration, annotations, true);
  }

  /**
   * Adds the annotations the declaration does not carry yet, in the given order, in front of its
   * other modifiers.
   *
   * @param shortenReferences whether the annotations' class names are shortened to imports; when
   *                          false the caller shortens the returned annotations itself
   * @return the annotations added
   */
  public @NotNull List<PsiAnnotation> append(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations,
                                             boolean shortenReferences) {
    PsiModifierListOwner owner = declaration.getJavaPsi();
    PsiModifierList modifierList = owner.getModifierList();
    List<PsiAnnotation> result = new ArrayList<>();
    if (modifierList == null) return result;
    PsiElementFactory factory = PsiElementFactory.getInstance(owner.getProject());
    PsiElement anchor = null;
    for (AnnotationInfo info : annotations) {
      if (modifierList.findAnnotation(info.getFqn()) != null) continue;
      PsiAnnotation created = factory.createAnnotationFromText(info.toAnnotation(Annotation.GenerationStrategy.JAVA), owner);
      PsiElement added = modifierList.addAfter(created, anchor);
      anchor = added;
      if (added instanceof PsiAnnotation) result.add((PsiAnnotation)added);
    }
    if (shortenReferences) {
      for (int i = 0; i < result.size(); i++) {
        result.set(i, shorten(result.get(i)));
      }
    }
    return result;
  }

  /**
   * Like {@link #append(UDeclaration, AnnotationInfo[], boolean)}, annotating only the declaration
   * itself (never accessor methods generated for it).
   */
  public @NotNull List<PsiAnnotation> appendWithoutMethods(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations,
                                                           boolean shortenReferences) {
    return append(declaration, annotations, shortenReferences);
  }

  /**
   * Removes the class from the annotation's value (e.g. a listener from @EntityListeners); the
   * annotation is removed when no value is left.
   */
  public void removeAnnotationParameterValue(@NotNull PsiAnnotation annotation, @Nullable PsiClass valueClass) {
    if (valueClass == null) return;
    PsiAnnotationMemberValue value = annotation.findDeclaredAttributeValue("value");
    if (value == null) return;
    if (value instanceof PsiArrayInitializerMemberValue) {
      PsiAnnotationMemberValue[] initializers = ((PsiArrayInitializerMemberValue)value).getInitializers();
      int left = initializers.length;
      for (PsiAnnotationMemberValue initializer : initializers) {
        if (refersTo(initializer, valueClass)) {
          initializer.delete();
          left--;
        }
      }
      if (left == 0) annotation.delete();
    }
    else if (refersTo(value, valueClass)) {
      annotation.delete();
    }
  }

  private static boolean refersTo(PsiAnnotationMemberValue value, PsiClass psiClass) {
    if (!(value instanceof PsiClassObjectAccessExpression)) return false;
    PsiType type = ((PsiClassObjectAccessExpression)value).getOperand().getType();
    if (type instanceof PsiClassType) {
      PsiClass resolved = ((PsiClassType)type).resolve();
      if (resolved != null) return resolved.equals(psiClass) || Objects.equals(resolved.getQualifiedName(), psiClass.getQualifiedName());
    }
    String text = type.getCanonicalText();
    return text.equals(psiClass.getQualifiedName()) || text.equals(psiClass.getName());
  }

  /**
   * Shortens the annotation's class references to imports.
   */
  private static PsiAnnotation shorten(PsiAnnotation annotation) {
    PsiElement shortened = JavaCodeStyleManager.getInstance(annotation.getProject()).shortenClassReferences(annotation);
    return shortened instanceof PsiAnnotation ? (PsiAnnotation)shortened : annotation;
  }
}
