// Stand-in for the IntelliJ Platform's OverrideImplementUtil: overrides a method of a super type in a class,
// with the super type's type arguments put in: a declaration in an interface, else a body calling super.
package com.intellij.codeInsight.generation;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.util.TypeConversionUtil;

import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the override as source text and adds it to the class. In a class it always calls super,
 * even for abstract methods, and is always public. Unlike the IntelliJ Platform, it uses no file
 * templates and copies no throws clause or method type parameters.
 */
public final class OverrideImplementUtil {
  private OverrideImplementUtil() {
  }

  public static @NotNull List<PsiGenerationInfo<PsiMethod>> overrideOrImplement(@NotNull PsiClass psiClass, @NotNull PsiMethod baseMethod) {
    PsiClass baseClass = baseMethod.getContainingClass();
    PsiSubstitutor substitutor = baseClass == null ? PsiSubstitutor.EMPTY
                                                   : TypeConversionUtil.getSuperClassSubstitutor(baseClass, psiClass, PsiSubstitutor.EMPTY);
    PsiType returnType = substitutor.substitute(baseMethod.getReturnType());
    StringJoiner parameters = new StringJoiner(", ");
    StringJoiner arguments = new StringJoiner(", ");
    for (PsiParameter parameter : baseMethod.getParameterList().getParameters()) {
      parameters.add(substitutor.substitute(parameter.getType()).getCanonicalText() + " " + parameter.getName());
      arguments.add(parameter.getName());
    }
    String returnText = returnType == null ? "void" : returnType.getCanonicalText();
    String signature = returnText + " " + baseMethod.getName() + "(" + parameters + ")";
    String text;
    if (psiClass.isInterface()) {
      text = "@Override\n" + signature + ";";
    }
    else {
      String call = "super." + baseMethod.getName() + "(" + arguments + ");";
      boolean isVoid = returnType == null || PsiTypes.voidType().equals(returnType);
      text = "@Override\npublic " + signature + " {\n" + (isVoid ? call : "return " + call) + "\n}";
    }
    PsiMethod method = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createMethodFromText(text, psiClass);
    PsiMethod added = (PsiMethod)psiClass.add(method);
    return List.of(new PsiGenerationInfo<>(added));
  }
}
