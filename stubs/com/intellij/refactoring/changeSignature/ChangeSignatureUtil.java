// Stand-in for the IntelliJ Platform's ChangeSignatureUtil: the Change Signature dialog of a method, here a dialog
// with the method's name; OK renames the method through ChangeSignatureProcessor.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiMethod;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public final class ChangeSignatureUtil {
  private ChangeSignatureUtil() {
  }

  public static void invokeChangeSignatureOn(@NotNull PsiMethod method, @NotNull Project project) {
    new ChangeSignatureDialog(project, method).show();
  }

  /** The dialog: the method's name, in a field named "name". */
  public static final class ChangeSignatureDialog extends DialogWrapper {
    private final PsiMethod method;
    private final JTextField nameField;

    ChangeSignatureDialog(@NotNull Project project, @NotNull PsiMethod method) {
      super(project);
      this.method = method;
      nameField = new JTextField(method.getName());
      nameField.setName("name");
      setTitle("Change Signature");
      init();
    }

    @Override
    protected JComponent createCenterPanel() {
      return nameField;
    }

    @Override
    protected void doOKAction() {
      String name = nameField.getText().trim();
      if (!name.isEmpty()) {
        new ChangeSignatureProcessor(method.getProject(), method, false, null, name, method.getReturnType(),
                                     ParameterInfoImpl.fromMethod(method)).run();
      }
      super.doOKAction();
    }
  }
}
