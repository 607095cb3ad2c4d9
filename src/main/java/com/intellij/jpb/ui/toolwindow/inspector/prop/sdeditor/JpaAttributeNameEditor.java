/*
 * Shows an entity attribute's name in a read-only field whose inline-edit button starts the IDE's
 * rename refactoring on the attribute's PSI member. setProperty must run before the button is
 * clicked, because it stores the attribute that the rename reads later. Typing into the field is
 * disabled, so renaming is the only way to change the name here.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.psi.PsiMember;
import com.intellij.refactoring.rename.PsiElementRenameHandler;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaAttributeNameEditor extends TextFieldEditor<TextFieldWithBrowseButton> {
  private EntityAttributePsi attribute;

  public JpaAttributeNameEditor(@Nullable Project project) {
    super(project);
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    super.setProperty(propertyItem);
    // Assumes the item's model is an entity attribute model; any other model type makes this cast
    // throw a ClassCastException.
    attribute = ((AttributeItem.EntityAttributeInspectorModel) propertyItem.getModel()).attr();
  }

  @Override
  protected TextFieldWithBrowseButton createEditorComponent() {
    return new AttributeNameField();
  }

  private class AttributeNameField extends TextFieldWithBrowseButton {

    public AttributeNameField() {
      super(null, ParentDisposable.getInstance(project));
      // Clicking the button is the only edit path, because the inner text field is made
      // non-editable right after this.
      addActionListener(e -> this.renameAttribute());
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
      return JpaModelBundle.message("AttributePropertiesPanel.renameAttribute");
    }

    private void renameAttribute() {
      var application = ApplicationManager.getApplication();
      // The member is looked up inside the deferred task, so it reflects the attribute held when
      // the task runs, not when the click happened.
      application.invokeLater(() -> {
        PsiMember attributeMember = attribute.getMember();
        application.invokeAndWait(() -> PsiElementRenameHandler.invoke(attributeMember, project, attributeMember.getContainingFile(), null));
      });
    }

  }

}
