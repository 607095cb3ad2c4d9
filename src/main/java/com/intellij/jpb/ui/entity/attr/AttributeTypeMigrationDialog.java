/*
 * Runs a single-element type migration dialog, prefilling the target type editor with the plain
 * canonical type text whenever the root's type carries annotations. getMigrationType parses that
 * editor's code fragment and puts the root's annotations back if the user typed none. When a
 * ChangeTypeService exists for the first root, it supplies the editor label and performs the
 * migration; otherwise the standard refactoring processor runs without a preview button.
 */
package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.typeMigration.TypeMigrationLabeler;
import com.intellij.refactoring.typeMigration.ui.TypeMigrationDialog;
import com.intellij.ui.EditorComboBox;

import java.awt.GridBagConstraints;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributeTypeMigrationDialog extends TypeMigrationDialog.SingleElement {
  private static final Logger LOG = Logger.getInstance(AttributeTypeMigrationDialog.class);

  private PsiTypeCodeFragment myTypeCodeFragment;

  public AttributeTypeMigrationDialog(@NotNull Project project, @NotNull PsiElement[] roots) {
    super(project, roots);
    // Prefill happens only when the plain and annotated canonical texts differ. On each early
    // return myTypeCodeFragment stays null, and the parent's type parsing is used.
    PsiType rootType = TypeMigrationLabeler.getElementType(myRoots[0]);
    if (rootType == null) return;

    String text = rootType.getCanonicalText();
    if (text.equals(rootType.getCanonicalText(true)))
      return;

    if (!(getPreferredFocusedComponent() instanceof EditorComboBox)) return;

    EditorComboBox myToTypeEditor = (EditorComboBox) getPreferredFocusedComponent();
    Document document = myToTypeEditor.getDocument();
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    // Keeps the code fragment behind the editor's document, so getMigrationType can parse whatever
    // the user typed.
    myTypeCodeFragment = (PsiTypeCodeFragment) documentManager.getPsiFile(document);
    myToTypeEditor.setHistory(new String[]{text});
    myToTypeEditor.setText(text);
  }

  @Override
  public @Nullable PsiType getMigrationType() {
    if (myTypeCodeFragment == null) {
      return super.getMigrationType();
    }
    try {
      PsiType rootType = TypeMigrationLabeler.getElementType(myRoots[0]);
      PsiType migrationType = myTypeCodeFragment.getType();
      if (rootType != null) {
        PsiAnnotation[] annotations = migrationType.getAnnotations();
        // Annotations are copied only when the typed type has none and the root has some. For
        // example, a root typed "@NotNull String" is prefilled as "String", and parsing "String"
        // returns it annotated again.
        if (annotations.length == 0 && rootType.getAnnotations().length != 0) {
          migrationType = migrationType.annotate(rootType.getAnnotationProvider());
        }
      }
      return migrationType;
    } catch (PsiTypeCodeFragment.TypeSyntaxException | PsiTypeCodeFragment.NoTypeException e) {
      LOG.debug(e);
    }
    return null;
  }

  @Override
  protected void appendMigrationTypeEditor(JPanel panel, GridBagConstraints gc) {
    // Only the first root decides whether the service-specific label and editor are used.
    PsiElement psiElement = Arrays.stream(myRoots).findFirst().orElse(null);
    if (psiElement != null) {
      ChangeTypeService changeTypeService = ChangeTypeService.Companion.getInstance(psiElement);
      if (changeTypeService != null) {
        String typeText = changeTypeService.getDeclarationName(psiElement);
        panel.add(new JLabel(JpaModelBundle.message("type.migration.label", "type of property", typeText)), gc);
        panel.add(getPreferredFocusedComponent(), gc);
        return;
      }
    }
    super.appendMigrationTypeEditor(panel, gc);
  }

  @Override
  protected boolean hasPreviewButton() {
    return false;
  }

  @Override
  protected void invokeRefactoring(BaseRefactoringProcessor processor) {
    PsiElement psiElement = Arrays.stream(myRoots).findFirst().orElse(null);
    if (psiElement != null) {
      ChangeTypeService changeTypeService = ChangeTypeService.Companion.getInstance(psiElement);
      // Both paths close the dialog with OK once preparation succeeds.
      Runnable prepareSuccessfulCallback = () -> close(OK_EXIT_CODE);
      if (changeTypeService == null) {
        processor.setPrepareSuccessfulSwingThreadCallback(prepareSuccessfulCallback);
        processor.setPreviewUsages(isPreviewUsages());
        processor.run();
        return;
      }
      // The migration covers the whole project scope and uses the type parsed from the editor at
      // this moment.
      changeTypeService.migrateType(
        psiElement,
        getMigrationType(),
        GlobalSearchScope.projectScope(psiElement.getProject()),
        prepareSuccessfulCallback
      );
    }
  }
}
