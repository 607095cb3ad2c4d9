/*
 * Palette entry that adds one attribute of a fixed NewAttributeType to the entity open in the
 * selected text editor. actionPerformed rejects ID_CLASS and resolves the entity class from the
 * file and editor. It refuses a second version or id member with a warning, and otherwise passes
 * the editor, class, type and insert position to GenerateEntityAttributeHandler. The palette
 * caption and icon both come from the attribute type.
 */
package com.intellij.jpb.ui.toolwindow.palette.item;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.generator.InsertPosition;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler;
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler.NewAttributeType;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.util.SUastUtils;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddAttributeItem extends Item {
  @Nls
  public static final String CATEGORY = JpaBuddyBundle.message("Palette.category.attributes");
  private final NewAttributeType attributeType;

  public AddAttributeItem(@NotNull NewAttributeType attributeType) {
    super(CATEGORY);
    this.attributeType = attributeType;
  }

  public AddAttributeItem(@NotNull NewAttributeType attributeType, @Nls @NotNull String catrgory) {
    super(catrgory);
    this.attributeType = attributeType;
  }

  @Override
  public void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    // ID_CLASS is checked before any editor lookup, so the not-implemented dialog appears even
    // with no text editor selected.
    if (attributeType == NewAttributeType.ID_CLASS) {
      showNotImplementedDialog(project);
      return;
    }

    FileEditor selectedEditor = FileEditorManager.getInstance(project).getSelectedEditor();
    // Without a selected text editor the action ends silently, because the editor is needed for
    // both the entity lookup and generation.
    if (!(selectedEditor instanceof TextEditor)) return;

    PsiClass entityClass = SUastUtils.getSelectedEntityOrFirst(psiFile, ((TextEditor)selectedEditor).getEditor());
    if (entityClass == null) return;

    // An entity may hold only one version member; the warning names the type and the entity, and
    // nothing is generated.
    if (attributeType == NewAttributeType.VERSION && EntityUtil.getVersionMember(entityClass) != null) {
      Messages.showWarningDialog(project, JpaModelBundle.message("AddAttributeItem.attributeAlreadyExist.description", NewAttributeType.VERSION, entityClass.getName()),
                                 JpaModelBundle.message("AddAttributeItem.attributeAlreadyExist.title", NewAttributeType.VERSION));
      return;
    }
    // Any type whose isId is true is refused once the entity already has an id member.
    if (attributeType.isId() && EntityUtil.getIdMember(entityClass) != null) {
      Messages.showWarningDialog(project, JpaModelBundle.message("AddAttributeItem.idAlreadyExistDescr", entityClass.getName()),
                                 JpaModelBundle.message("AddAttributeItem.idAlreadyExist"));
      return;
    }

    // With insertToCaretPosition false, the attribute goes after the last existing attribute
    // instead of at the caret.
    InsertPosition insertPosition = insertToCaretPosition ? InsertPosition.Caret : InsertPosition.LastExistedAttribute;
    GenerateEntityAttributeHandler.invoke(project, ((TextEditor)selectedEditor).getEditor(), entityClass, attributeType, insertPosition);
  }

  @Override
  public String getCaption() {
    return attributeType.getId();
  }

  @Override
  public Icon getIcon() {
    return attributeType.getIcon();
  }
}
