/*
 * Shows the inspected entity's package as read-only text whose edit button starts the IDE rename
 * flow instead of accepting typed input. The superclass constructor calls createEditorComponent,
 * and clicking the button runs editPackageName. That method takes the class from the current
 * property item's model and renames the package of the class's directory, or the class itself when
 * that directory has no source package.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpb.ui.toolwindow.inspector.item.JpaClassInspectorModel;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.refactoring.rename.PsiElementRenameHandler;

import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaPackageNameEditor extends TextFieldEditor<TextFieldWithBrowseButton> {

  public JpaPackageNameEditor(@Nullable Project project) {
    super(project);
  }

  @Override
  protected TextFieldWithBrowseButton createEditorComponent() {
    // Called from the superclass constructor after project is assigned, so PackageNameField can
    // already read project.
    return new PackageNameField();
  }

  private class PackageNameField extends TextFieldWithBrowseButton {

    public PackageNameField() {
      super(null, ParentDisposable.getInstance(project));
      // The button is the only way to change the value, because the text field itself is made
      // non-editable.
      addActionListener(e -> editPackageName());
      ((JTextField)getChildComponent()).setEditable(false);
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
      return JpaModelBundle.message("EntityPropertiesPanel.changePackage");
    }

    private void editPackageName() {
      // myPropertyItem is set by setProperty, so the button only does something once a property is
      // bound.
      InspectorModel model = ((InspectorModelItem<?, ?>)myPropertyItem).getModel();
      // Models other than a class model, or a model with no class, end the action silently.
      if (!(model instanceof JpaClassInspectorModel)) return;
      PsiClass entityClass = ((JpaClassInspectorModel)model).getPsiClass();
      if (entityClass == null) return;
      PsiFile containingFile = entityClass.getContainingFile();
      // Throws NullPointerException if the class's file has no parent directory.
      PsiDirectory targetDir = Objects.requireNonNull(containingFile.getParent());
      // Null means the directory is not a package under a source root, which selects the class
      // rename below.
      PsiPackage aPackage = JavaDirectoryService.getInstance().getPackageInSources(targetDir);
      // Runs the rename on the event dispatch thread and blocks until the handler returns.
      ApplicationManager.getApplication().invokeAndWait(() -> {
        if (aPackage == null) PsiElementRenameHandler.rename(entityClass, project, targetDir, null);
        else PsiElementRenameHandler.rename(aPackage, project, targetDir, null);
      });
    }

  }
}
