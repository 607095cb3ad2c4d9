// Stand-in for the IntelliJ Platform's GenerateEqualsHelper: the signatures of equals(Object) and hashCode().
package com.intellij.codeInsight.generation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.MethodSignature;
import com.intellij.psi.util.MethodSignatureUtil;

import org.jetbrains.annotations.NotNull;

public final class GenerateEqualsHelper {
  private GenerateEqualsHelper() {
  }

  public static @NotNull MethodSignature getEqualsSignature(@NotNull Project project, @NotNull GlobalSearchScope scope) {
    PsiType object = PsiType.getJavaLangObject(PsiManager.getInstance(project), scope);
    return MethodSignatureUtil.createMethodSignature("equals", new PsiType[]{object}, PsiTypeParameter.EMPTY_ARRAY, PsiSubstitutor.EMPTY);
  }

  public static @NotNull MethodSignature getHashCodeSignature() {
    return MethodSignatureUtil.createMethodSignature("hashCode", PsiType.EMPTY_ARRAY, PsiTypeParameter.EMPTY_ARRAY, PsiSubstitutor.EMPTY);
  }
}
