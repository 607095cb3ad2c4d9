// Stand-in for the IntelliJ Platform's TypeMigrationDialog: asks for the new type of a field, variable or
// method and changes the declaration to it.
package com.intellij.refactoring.typeMigration.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.typeMigration.TypeMigrationLabeler;
import com.intellij.ui.EditorComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeMigrationDialog extends DialogWrapper {
  protected final Project myProject;
  protected final PsiElement[] myRoots;

  protected TypeMigrationDialog(@NotNull Project project, PsiElement @NotNull [] roots) {
    super(project, true);
    myProject = project;
    myRoots = roots;
    setTitle("Type Migration");
  }

  public abstract @Nullable PsiType getMigrationType();

  protected abstract void appendMigrationTypeEditor(JPanel panel, GridBagConstraints gc);

  protected boolean hasPreviewButton() {
    return true;
  }

  protected boolean isPreviewUsages() {
    return false;
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    appendMigrationTypeEditor(panel, gc);
    return panel;
  }

  @Override
  protected void doOKAction() {
    PsiType type = getMigrationType();
    if (type == null) return;
    invokeRefactoring(new TypeMigrationProcessor(myProject, myRoots, type));
  }

  protected void invokeRefactoring(BaseRefactoringProcessor processor) {
    processor.setPrepareSuccessfulSwingThreadCallback(() -> close(OK_EXIT_CODE));
    processor.run();
  }

  /** Changes the declared type of each root. */
  private static final class TypeMigrationProcessor extends BaseRefactoringProcessor {
    private final PsiElement[] roots;
    private final PsiType type;

    TypeMigrationProcessor(Project project, PsiElement[] roots, PsiType type) {
      super(project);
      this.roots = roots;
      this.type = type;
    }

    /**
     * Only each root's declared type is replaced; the platform's type migration also changes the
     * code that depends on that type.
     */
    @Override
    protected void performRefactoring() {
      for (PsiElement root : roots) {
        PsiTypeElement typeElement = root instanceof PsiVariable variable ? variable.getTypeElement()
                                     : root instanceof PsiMethod method ? method.getReturnTypeElement() : null;
        if (typeElement != null) {
          typeElement.replace(JavaPsiFacade.getElementFactory(myProject).createTypeElement(type));
        }
      }
    }
  }

  /** The dialog for one root: a combo box with the new type's text, prefilled with the current type. */
  public static class SingleElement extends TypeMigrationDialog {
    private final EditorComboBox myToTypeEditor;

    public SingleElement(@NotNull Project project, PsiElement @NotNull [] roots) {
      super(project, roots);
      PsiType type = TypeMigrationLabeler.getElementType(roots[0]);
      myToTypeEditor = new EditorComboBox(type == null ? "" : type.getCanonicalText());
      init();
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
      return myToTypeEditor;
    }

    @Override
    public @Nullable PsiType getMigrationType() {
      String text = myToTypeEditor.getText().trim();
      if (text.isEmpty()) return null;
      try {
        return JavaPsiFacade.getElementFactory(myProject).createTypeFromText(text, myRoots[0]);
      }
      catch (RuntimeException e) {
        return null;
      }
    }

    @Override
    protected void appendMigrationTypeEditor(JPanel panel, GridBagConstraints gc) {
      PsiType type = TypeMigrationLabeler.getElementType(myRoots[0]);
      panel.add(new JLabel("Migrate type " + (type == null ? "" : type.getPresentableText()) + " to"), gc);
      panel.add(myToTypeEditor, gc);
    }
  }
}
