// Stand-in for the IntelliJ Platform's ChangeSignatureProcessor: gives a method a new name, return type and
// parameters in place (callers are not updated), then runs the subclass's performPsiSpoilingRefactoring step and
// tells the refactoring listeners it is done.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeSignatureProcessor {
  private final Project project;
  private final PsiMethod method;
  private final String newName;
  private final @Nullable PsiType newType;
  private final ParameterInfoImpl[] parameterInfo;

  /**
   * generateDelegate and newVisibility are ignored in this stub, unlike the platform, which keeps
   * a delegating method with the old signature and changes the method's visibility when asked.
   */
  public ChangeSignatureProcessor(@NotNull Project project, @NotNull PsiMethod method, boolean generateDelegate,
                                  @Nullable String newVisibility, @NotNull String newName, @Nullable PsiType newType,
                                  ParameterInfoImpl @NotNull [] parameterInfo) {
    this.project = project;
    this.method = method;
    this.newName = newName;
    this.newType = newType;
    this.parameterInfo = parameterInfo;
  }

  public void run() {
    WriteCommandAction.runWriteCommandAction(project, () -> {
      PsiElementFactory factory = JavaPsiFacade.getElementFactory(project);
      if (!newName.equals(method.getName())) method.setName(newName);
      PsiTypeElement returnTypeElement = method.getReturnTypeElement();
      if (newType != null && returnTypeElement != null && !newType.equals(returnTypeElement.getType())) {
        returnTypeElement.replace(factory.createTypeElement(newType));
      }
      PsiParameter[] old = method.getParameterList().getParameters();
      boolean same = old.length == parameterInfo.length;
      for (int i = 0; same && i < old.length; i++) {
        same = parameterInfo[i].getOldIndex() == i && parameterInfo[i].getName().equals(old[i].getName());
      }
      if (!same) {
        PsiParameter[] kept = new PsiParameter[parameterInfo.length];
        for (int i = 0; i < parameterInfo.length; i++) {
          ParameterInfoImpl info = parameterInfo[i];
          PsiType type = info.getTypeWrapper().getType(method);
          kept[i] = info.getOldIndex() >= 0 && old[info.getOldIndex()].getType().equals(type)
                    ? (PsiParameter)old[info.getOldIndex()].copy() : factory.createParameter(info.getName(), type);
          if (!kept[i].getName().equals(info.getName())) kept[i].setName(info.getName());
        }
        for (PsiParameter parameter : old) parameter.delete();
        for (PsiParameter parameter : kept) JavaCodeStyleManager.getInstance(project).shortenClassReferences(method.getParameterList().add(parameter));
      }
      performPsiSpoilingRefactoring();
    });
    RefactoringEventData data = new RefactoringEventData();
    data.addElement(method);
    // Only refactoringDone is published here; the platform also publishes refactoringStarted
    // before changing the code.
    project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC).refactoringDone("refactoring.changeSignature", data);
  }

  /** A step of the refactoring after the signature is changed. */
  protected void performPsiSpoilingRefactoring() {
  }
}
