/*
 * Offers a field action that opens the source of the attribute's type in an editor. The type is
 * read from the form when the action is triggered. Resolution and navigation run later on the
 * event dispatch thread, and nothing happens when no class can be found.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public class GoToRelatedAction extends SFieldWithActions.FieldAction {
  public static final String ID = "goTo";
  private final Project              project;
  private final JpaAttributeForm props;

  public GoToRelatedAction(Project project, JpaAttributeForm props) {
    super(ID, JpaModelBundle.message("AttributePropertiesPanel.goTo"), AllIcons.Actions.Forward);
    this.project = project;
    this.props = props;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The type is captured before invokeLater, so later form edits do not change the navigation
    // target.
    Object attrType = props.getPropertyValue("type");
    ApplicationManager.getApplication().invokeLater(() -> {
      PsiClass targetClass = null;
      // An EntityPsi already carries its class. Any other Datatype is looked up by fully qualified
      // name in the project's all scope, which includes libraries. A null or non-Datatype value
      // leaves no target.
      if (attrType instanceof EntityPsi) {
        targetClass = ((EntityPsi) attrType).getPsiClass();
      } else if (attrType instanceof Datatype) {
        targetClass = JavaPsiFacade.getInstance(project).findClass(
                ((Datatype) attrType).getFqn(),
                GlobalSearchScope.allScope(project)
        );
      }
      // An unresolved class, such as a primitive or missing type, ends the action silently.
      if (targetClass == null) {
        return;
      }
      VirtualFile virtualFile = targetClass.getContainingFile().getVirtualFile();
      FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
      // navigate(true) opens the file and requests focus. setSelectedEditor then picks the text
      // editor tab for files that have more than one editor type.
      new OpenFileDescriptor(project, virtualFile).navigate(true);
      fileEditorManager.setSelectedEditor(
              virtualFile,
              TextEditorProvider.getInstance().getEditorTypeId()
      );
    });
  }
}
