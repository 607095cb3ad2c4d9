/*
 * Adds a rename action to an attribute form field that opens the IDE's rename refactoring for the
 * matching Java field. When triggered, it defers the work to the event queue and resolves the
 * entity class from a smart pointer. It then finds the field named by the form's name property and
 * hands it to PsiElementRenameHandler.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.refactoring.rename.PsiElementRenameHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Rename attribute in code
 */
public class RenameAttributeAction extends SFieldWithActions.FieldAction {

  private static final Logger log = Logger.getInstance(RenameAttributeAction.class);

  /**
   * ID is passed to the FieldAction constructor as this action's identifier.
   */
  public static final String ID = "renameAttribute";

  private final Project project;
  private final JpaAttributeForm props;
  private final SmartPsiElementPointer<PsiClass> entityPsiPointer;

  public RenameAttributeAction(Project project, JpaAttributeForm props, SmartPsiElementPointer<PsiClass> entityPsiPointer) {
    super(ID, JpaModelBundle.message("AttributePropertiesPanel.renameAttribute"), AllIcons.Actions.Edit);
    this.project = project;
    this.props = props;
    this.entityPsiPointer = entityPsiPointer;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {

    // The work is deferred with invokeLater, so the lookup uses the form's name value at the time
    // it runs, not at click time.
    ApplicationManager.getApplication().invokeLater(() -> {
      String currentValue = (String) props.getPropertyValue("name");

      PsiClass entityClass = entityPsiPointer.getElement();
      // The pointer yields null once the class can no longer be resolved, and the action then does
      // nothing.
      if (entityClass == null) {
        return;
      }

      PsiFile containingFile = entityClass.getContainingFile();
      if (containingFile == null) {
        log.warn("Containing file is null for: " + entityClass.getQualifiedName());
        return;
      }

      // The false flag limits the search to fields declared in the entity class itself, leaving
      // inherited fields out. A missing field is logged and ignored.
      PsiField fieldByName = entityClass.findFieldByName(currentValue, false);
      if (fieldByName == null) {
        log.warn(String.format("Field '%s' of class '%s' not found", currentValue, entityClass.getQualifiedName()));
        return;
      }

      // invokeAndWait runs the rename handler on the event thread and blocks the deferred task
      // until it returns.
      ApplicationManager.getApplication().invokeAndWait(() -> {
        PsiElementRenameHandler.invoke(fieldByName, project, entityClass, null);
      });

    });
  }

}
