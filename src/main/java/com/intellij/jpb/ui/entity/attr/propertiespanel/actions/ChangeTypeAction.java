/*
 * Offers a field action that opens the IDE's type migration dialog for the Java field behind the
 * edited attribute. The attribute name is read from the form when the action is triggered. The
 * rest runs later on the event dispatch thread: it resolves the entity's PsiClass, checks its
 * containing file, finds the field declared in that class, and shows the dialog only if the
 * refactoring utility says the field can be migrated. Each failed lookup ends the action quietly,
 * with a log warning for the first two.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpb.ui.entity.attr.AttributeTypeMigrationDialog;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.typeMigration.Util;
import com.intellij.refactoring.typeMigration.ui.TypeMigrationDialog;

import org.jetbrains.annotations.NotNull;

public class ChangeTypeAction extends SFieldWithActions.FieldAction {
  private static final Logger log = Logger.getInstance(ChangeTypeAction.class);
  public static final String ID = "changeType";
  private final Project project;
  private final EntitySearch  entitySearch;
  private final JpaAttributeForm props;
  private final EntityModel   entity;


  public ChangeTypeAction(Project project,
                          JpaAttributeForm props,
                          EntityModel entity) {
    // The ID, the localized label and the edit icon are handed to the FieldAction base class,
    // which presents this action next to the field.
    super(ID, JpaModelBundle.message("AttributePropertiesPanel.smartRefactoring"),
          AllIcons.Actions.Edit);
    this.project = project;
    this.entitySearch = EntitySearch.getInstance(project);
    this.props = props;
    this.entity = entity;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The name is read before invokeLater, so the deferred lookup uses the value present at click
    // time; a null or non-String name ends the action without doing anything.
    Object attrName = props.getPropertyValue("name");
    if (!(attrName instanceof String)) {
      return;
    }

    ApplicationManager.getApplication().invokeLater(() -> {
      PsiClass entityClass = entitySearch.findEntityPsiClass(this.entity);
      if (entityClass == null) {
        log.warn("PisClass of entity '" + this.entity.getFqn() + "' not found: ");
        return;
      }

      PsiFile containingFile = entityClass.getContainingFile();
      if (containingFile == null) {
        log.warn("Containing file is null for: " + entityClass.getQualifiedName());
        return;
      }

      // Passing false restricts the search to fields declared in the entity class itself, so an
      // inherited field is not found and the action stops without a log entry.
      PsiField fieldByName = entityClass.findFieldByName((String) attrName, false);
      if (fieldByName == null) {
        return;
      }

      PsiElement[] toMigrate = new PsiElement[]{fieldByName};
      // A field the utility reports as not migratable produces no dialog and no message.
      if (Util.canBeMigrated(toMigrate)) {
        TypeMigrationDialog dialog = new AttributeTypeMigrationDialog(project, toMigrate);
        // The dialog is shown through invokeAndWait, so this runnable finishes only after show
        // returns.
        ApplicationManager.getApplication().invokeAndWait(dialog::show);
      }
    });
  }
}
