// Stand-in for the IntelliJ Platform's PsiClassType: a type naming a class, with type arguments.
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiClassType extends PsiType {
  public static final PsiClassType[] EMPTY_ARRAY = new PsiClassType[0];

  protected PsiClassType(PsiAnnotation @NotNull [] annotations) {
    super(annotations);
  }

  public abstract @Nullable PsiClass resolve();

  public abstract String getClassName();

  public abstract PsiType @NotNull [] getParameters();

  public int getParameterCount() {
    return getParameters().length;
  }

  public boolean hasParameters() {
    return getParameterCount() > 0;
  }

  public boolean isRaw() {
    PsiClass psiClass = resolve();
    return psiClass != null && psiClass.hasTypeParameters() && !hasParameters();
  }

  public abstract @NotNull PsiClassType rawType();

  /**
   * In this stub the substitutor is always empty, whereas IntelliJ maps the class's type
   * parameters to this type's arguments.
   */
  public @NotNull ClassResolveResult resolveGenerics() {
    PsiClass psiClass = resolve();
    return new ClassResolveResult(psiClass, PsiSubstitutor.EMPTY);
  }

  /**
   * In this stub this is always HIGHEST, whereas IntelliJ gives the language level the type was
   * created with.
   */
  public @NotNull LanguageLevel getLanguageLevel() {
    return LanguageLevel.HIGHEST;
  }

  public @NotNull com.intellij.lang.Language getLanguage() {
    return JavaLanguage.INSTANCE;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiClassType other && other.getCanonicalText().equals(getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  /** The class a class type resolves to, with its substitutor. */
  public static class ClassResolveResult {
    public static final ClassResolveResult EMPTY = new ClassResolveResult(null, PsiSubstitutor.EMPTY);
    private final PsiClass element;
    private final PsiSubstitutor substitutor;

    public ClassResolveResult(@Nullable PsiClass element, @NotNull PsiSubstitutor substitutor) {
      this.element = element;
      this.substitutor = substitutor;
    }

    public @Nullable PsiClass getElement() {
      return element;
    }

    public @NotNull PsiSubstitutor getSubstitutor() {
      return substitutor;
    }

    public boolean isValidResult() {
      return element != null;
    }
  }
}
