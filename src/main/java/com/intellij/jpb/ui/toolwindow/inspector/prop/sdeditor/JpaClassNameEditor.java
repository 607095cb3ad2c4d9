/*
 * Shows an entity class name in a read-only field whose inline-edit button opens the IDE's rename
 * refactoring for that class. The class is resolved from the bound property item's model at click
 * time. If any piece is missing, from a non-class model to a class without a containing file, the
 * click ends quietly or with a logged warning instead of starting a rename.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpb.ui.toolwindow.inspector.item.JpaClassInspectorModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaClassNameEditor extends TextFieldEditor<TextFieldWithBrowseButton> {

  public JpaClassNameEditor(@Nullable Project project) {
    super(project);
  }

  @Override
  protected TextFieldWithBrowseButton createEditorComponent() {
    return new ClassNameField();
  }

  private class ClassNameField extends TextFieldWithBrowseButton {

    public ClassNameField() {
      super(null, ParentDisposable.getInstance(project));
      // Edits go only through the button, because the text field is made non-editable so the name
      // cannot be changed by typing.
      addActionListener(e -> this.editClassName());
      ((JTextField) getChildComponent()).setEditable(false);
    }

    @Override
    protected @NotNull Icon getDefaultIcon() {
      return AllIcons.General.Inline_edit;
    }

    @Override
    protected @NotNull Icon getHoveredIcon() {
      return AllIcons.General.Inline_edit_hovered;
    }

    @Override
    protected @NotNull String getIconTooltip() {
      return JpaModelBundle.message("EntityPropertiesPanel.renameClass");
    }

    private void editClassName() {
      InspectorModel model = myPropertyItem.getModel();
      // Models other than JpaClassInspectorModel carry no class to rename, so the click does
      // nothing.
      if (!(model instanceof JpaClassInspectorModel)) {
        return;
      }
      PsiClass entityClass = ((JpaClassInspectorModel) model).getPsiClass();
      if (null == entityClass) {
        return;
      }
      PsiFile containingFile = entityClass.getContainingFile();
      if (null == containingFile) {
        Logger.getInstance(JpaClassNameEditor.class)
              .warn("Containing file is null for: " + entityClass.getQualifiedName());
        return;
      }
      ApplicationManager.getApplication()
                        .invokeAndWait(() -> PsiElementRenameHandler.invoke(entityClass, project, entityClass, null));
    }

  }
}
