// Stand-in for the IntelliJ Platform's RefactoringEventData: what a refactoring tells its listeners, as user data.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

public class RefactoringEventData extends UserDataHolderBase {
  public static final Key<PsiElement> PSI_ELEMENT_KEY = Key.create("RefactoringEventData.psiElement");

  public void addElement(PsiElement element) {
    putUserData(PSI_ELEMENT_KEY, element);
  }
}
