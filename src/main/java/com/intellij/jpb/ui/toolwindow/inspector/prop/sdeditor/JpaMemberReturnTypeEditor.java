/*
 * Edits an attribute's type through a read-only text field with two controls. The browse button
 * navigates to a class derived from the member's type, and an inline edit extension opens a type
 * migration dialog. Navigation resolves the type in a non-blocking read action and navigates on
 * the UI thread. After the dialog closes, any chosen type's canonical text goes to refactoringDone
 * when the property item is a TypeAttributeItem. Both actions start from the model's PSI element
 * and do nothing unless it is a PsiMember.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.util.AttributeUtil;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.entity.attr.AttributeTypeMigrationDialog;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.TypeAttributeItem;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.ui.components.fields.ExtendableTextField;
import com.intellij.util.concurrency.AppExecutorUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for the class/interface path in the attribute modification - the text field with "Edit" button, that calls SmartRefactoring menu
 * with update type action.
 */
public class JpaMemberReturnTypeEditor extends TextFieldEditor<TextFieldWithBrowseButton> {

  /**
   * The project may be null; it supplies the parent disposable for the field and the project for
   * the migration dialog.
   */
  public JpaMemberReturnTypeEditor(@Nullable Project project) {
    super(project);
  }

  @Override
  protected TextFieldWithBrowseButton createEditorComponent() {
    return new AttributeTypeField();
  }

  private class AttributeTypeField extends TextFieldWithBrowseButton {

    public AttributeTypeField() {
      super(null, ParentDisposable.getInstance(JpaMemberReturnTypeEditor.this.project));
      // The browse button runs navigation instead of opening a chooser.
      addActionListener(e -> goToAction());
      ExtendableTextField childComponent = (ExtendableTextField)getChildComponent();
      // Not editable, so the type can change only through the migration dialog.
      childComponent.setEditable(false);
      childComponent.addExtension(ExtensionAction.createExtension(new ChangeTypeAction()));
    }

    @NotNull
    protected Icon getDefaultIcon() {
      return AllIcons.Actions.Forward;
    }

    @NotNull
    protected Icon getHoveredIcon() {
      // Same icon as the default one, so hovering does not change it.
      return AllIcons.Actions.Forward;
    }

    @NotNull
    protected String getIconTooltip() {
      return JpaBuddyBundle.message("tooltip.go.to");
    }

    @Nullable
    private PsiMember getPsiMember() {
      InspectorModel model = myPropertyItem.getModel();
      PsiElement psiElement = model.getPsiElement();
      return psiElement instanceof PsiMember psiMember ? psiMember : null;
    }

    private void goToAction() {
      ReadAction.nonBlocking(() -> {
                 PsiMember psiMember = getPsiMember();
                 PsiType returnType = psiMember == null ? null : AttributeUtil.getMemberType(psiMember);
                 if (!(returnType instanceof final PsiClassType returnClassType)) return null;
                 // For a generic type the first type argument is the target, so List<Owner>
                 // navigates to Owner; a non-generic Owner uses its raw type and navigates to
                 // Owner.
                 PsiType repositoryType = returnClassType.getParameterCount() > 0
                                          ? returnClassType.getParameters()[0]
                                          : returnClassType.rawType();
                 // A first argument that is not a class type, such as an array, gives no
                 // navigation.
                 if (!(repositoryType instanceof PsiClassType)) {
                   return null;
                 }
                 PsiClass repositoryClass = ((PsiClassType)repositoryType).resolve();
                 if (repositoryClass == null) {
                   return null;
                 }
                 // The descriptor is built inside the read action so the UI callback only has to
                 // navigate; navigate(false) does not request focus.
                 return PsiNavigationSupport.getInstance().getDescriptor(repositoryClass);
               })
               .finishOnUiThread(ModalityState.current(), descriptor -> {
                 if (descriptor != null) {
                   descriptor.navigate(false);
                 }
               })
               .submit(AppExecutorUtil.getAppExecutorService());
    }

    private class ChangeTypeAction extends ExtensionAction {

      ChangeTypeAction() {
        super(AllIcons.General.Inline_edit, AllIcons.General.Inline_edit_hovered,
              JpaBuddyBundle.message("action.description.smart.refactoring"));
      }

      @Override
      public Runnable getAction() {
        return () -> {
          Application application = ApplicationManager.getApplication();
          // Defers the dialog until the current event has finished.
          application.invokeLater(() -> {
            PsiMember psiMember = getPsiMember();
            if (psiMember == null) return;
            PsiElement[] originalElements = {psiMember.getNavigationElement()};
            AttributeTypeMigrationDialog dialog = new AttributeTypeMigrationDialog(project, originalElements);
            // getMigrationType is read only after show returns.
            application.invokeAndWait(dialog::show);
            PsiType migrationType = dialog.getMigrationType();
            // Nothing is called when the dialog yields no type or the item is not a
            // TypeAttributeItem.
            if (migrationType != null && myPropertyItem instanceof TypeAttributeItem) {
              ((TypeAttributeItem)myPropertyItem).refactoringDone(migrationType.getCanonicalText());
            }
          });
        };
      }
    }
  }
}
