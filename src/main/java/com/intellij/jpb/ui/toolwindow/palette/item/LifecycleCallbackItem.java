/*
 * Palette entry for one lifecycle callback, named by an annotation simple name that is also its
 * caption. When triggered, it resolves the class under the caret in the active text editor and
 * looks for a method that already carries the matching annotation. If it finds one, it jumps to
 * it; otherwise it asks a generator to create one.
 */
package com.intellij.jpb.ui.toolwindow.palette.item;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpb.action.entity.LifecycleCallbackGenerator;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore;
import com.intellij.jpb.util.SUastUtils;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.util.PsiNavigateUtil;

import javax.swing.Icon;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LifecycleCallbackItem extends Item {
  /**
   * Used both as the displayed caption and as the simple annotation name that is searched for and
   * generated.
   */
  @NlsSafe
  private final String methodName;

  public LifecycleCallbackItem(String methodName) {
    super(ItemComponentsStore.LIFECYCLE_CALLBACKS);
    this.methodName = methodName;
  }

  @Override
  public void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    FileEditor selectedEditor = FileEditorManager.getInstance(project).getSelectedEditor();
    // Only a text editor has a caret to resolve the class from, so with any other editor, or none,
    // the action does nothing and shows no message.
    if (!(selectedEditor instanceof TextEditor)) return;
    Editor editor = ((TextEditor)selectedEditor).getEditor();

    PsiClass entityClass = SUastUtils.getSelectedClass(psiFile, editor);
    if (entityClass == null) {
      HNotificationManager.getInstance(project).showNotification(JpaBuddyBundle.message("notification.content.entity.not.found"),
        NotificationType.WARNING);
      return;
    }

    // An existing annotated method takes priority, so triggering the item again for the same class
    // navigates instead of generating a second callback.
    PsiMethod method = findLifecycleCallbackMethod(entityClass, methodName);
    if (method == null) {
      LifecycleCallbackGenerator generator = LifecycleCallbackGenerator.Companion.getInstance(entityClass);
      if (generator == null) return;
      // A null editor is passed when insertToCaretPosition is false, so the caret position is
      // handed to the generator only on request.
      generator.generate(insertToCaretPosition ? editor : null, entityClass, methodName);
    } else {
      PsiNavigateUtil.navigate(method);
    }
  }

  @Nullable
  public static PsiMethod findLifecycleCallbackMethod(PsiClass psiClass, String annName) {
    // Returns the first method whose annotation matches the fully qualified name, or null when
    // none matches. For example, for annName PrePersist and a package p from getAnnPackage, it
    // looks for p.PrePersist. The package is computed again for each method checked.
    return StreamEx
         .of(psiClass.getMethods())
         .findFirst(method -> AnnotationUtil.findAnnotation(method,
           LifecycleCallbackGenerator.getAnnPackage(psiClass.getProject(), ModuleUtilCore.findModuleForPsiElement(psiClass), annName) + "." + annName)
             != null)
        .orElse(null);
  }

  @Override
  public String getCaption() {
    return methodName;
  }

  @Override
  public Icon getIcon() {
    return AllIcons.Nodes.Method;
  }
}
