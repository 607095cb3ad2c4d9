// Stand-in for the IntelliJ Platform's PsiClassReferenceType: a class type as written (in the sources, by a
// library's signature, or made by the element factory), resolved on demand through the imports, the same package,
// java.lang and the enclosing classes of where it is written.
package com.intellij.psi.impl.source;

import com.intellij.host.psi.HostResolve;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiClassReferenceType extends PsiClassType {
  private final Project project;
  private final String referenceText;
  private final PsiType[] parameters;
  private final PsiElement context;
  private final PsiJavaCodeReferenceElement reference;
  private final PsiClass target;

  /** A type written as referenceText (simple or qualified name, no type arguments) where context is. */
  public PsiClassReferenceType(@NotNull Project project, @NotNull String referenceText, PsiType @NotNull [] parameters,
                               @Nullable PsiElement context, @Nullable PsiJavaCodeReferenceElement reference) {
    super(PsiAnnotation.EMPTY_ARRAY);
    this.project = project;
    this.referenceText = referenceText;
    this.parameters = parameters;
    this.context = context;
    this.reference = reference;
    this.target = null;
  }

  /** The type of a known class. */
  public PsiClassReferenceType(@NotNull PsiClass target, PsiType @NotNull [] parameters) {
    super(PsiAnnotation.EMPTY_ARRAY);
    this.project = target.getProject();
    String name = target.getQualifiedName();
    this.referenceText = name != null ? name : String.valueOf(target.getName());
    this.parameters = parameters;
    this.context = null;
    this.reference = null;
    this.target = target;
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @Nullable PsiElement getContext() {
    return context;
  }

  /** The reference this type was written as (a light one for types not written in a file). */
  public @NotNull PsiJavaCodeReferenceElement getReference() {
    if (reference != null) return reference;
    return HostResolve.lightReference(this);
  }

  @Override
  public @Nullable PsiClass resolve() {
    if (target != null) return target.isValid() ? target : null;
    return HostResolve.resolveClass(project, referenceText, context);
  }

  @Override
  public String getClassName() {
    int lt = referenceText.indexOf('<');
    String text = lt < 0 ? referenceText : referenceText.substring(0, lt);
    return text.substring(text.lastIndexOf('.') + 1);
  }

  @Override
  public PsiType @NotNull [] getParameters() {
    return parameters;
  }

  @Override
  public @NotNull PsiClassType rawType() {
    if (target != null) return new PsiClassReferenceType(target, PsiType.EMPTY_ARRAY);
    return new PsiClassReferenceType(project, referenceText, PsiType.EMPTY_ARRAY, context, reference);
  }

  @Override
  public @NotNull ClassResolveResult resolveGenerics() {
    PsiClass psiClass = resolve();
    if (psiClass == null) return ClassResolveResult.EMPTY;
    PsiSubstitutor substitutor = PsiSubstitutor.EMPTY;
    PsiTypeParameter[] typeParameters = psiClass.getTypeParameters();
    for (int i = 0; i < typeParameters.length && i < parameters.length; i++) substitutor = substitutor.put(typeParameters[i], parameters[i]);
    return new ClassResolveResult(psiClass, substitutor);
  }

  /** The qualified name when the class resolves, else the name as written. */
  public @NotNull String getQualifiedName() {
    PsiClass psiClass = resolve();
    if (psiClass instanceof PsiTypeParameter) return String.valueOf(psiClass.getName());
    String name = psiClass == null ? null : psiClass.getQualifiedName();
    return name != null ? name : HostResolve.guessQualifiedName(referenceText, context);
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getQualifiedName() + arguments(true);
  }

  @Override
  public @NotNull String getPresentableText() {
    return getClassName() + arguments(false);
  }

  private String arguments(boolean canonical) {
    if (parameters.length == 0) return "";
    return Arrays.stream(parameters).map(p -> canonical ? p.getCanonicalText() : p.getPresentableText())
      .collect(Collectors.joining(canonical ? "," : ", ", "<", ">"));
  }

  @Override
  public boolean isValid() {
    return context == null || context.isValid();
  }

  @Override
  public @NotNull com.intellij.psi.search.GlobalSearchScope getResolveScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(project);
  }

  @Override
  public PsiType @NotNull [] getSuperTypes() {
    PsiClass psiClass = resolve();
    return psiClass == null ? PsiType.EMPTY_ARRAY : psiClass.getSuperTypes();
  }
}
