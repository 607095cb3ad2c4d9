/*
 * Opens the sample project, puts the caret in a field of the Customer entity, and records each
 * dialog and message shown while the intention runs, answering each with OK. It then checks that
 * only one MessageDialog appeared and that CustomerDto's bytes on disk are unchanged.
 */
package com.intellij.jpb.action.creation.projection;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Alt+Enter on a field of an entity that has a DTO offers "Add attribute to DTO"; adding attributes to a DTO is a
 * paid feature, so without a licence only the licence message shows and the DTO stays as it was.
 */
class AddAttributeToDtoIntentionTest {
  @AfterEach
  void removeHandlers() {
    DialogWrapper.setTestDialogHandler(null);
    // Both handlers are static, so they are cleared to keep them from answering dialogs in later
    // tests.
    Messages.setTestDialogHandler(null);
  }

  @Test
  void offeredOnAnEntityFieldButWithoutLicenceTheDtoStays() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    VirtualFile dto = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerDto.java");
    // Read before the intention runs, so the last check compares against the DTO as it was on
    // disk.
    String dtoBefore = new String(dto.contentsToByteArray());
    String text = new String(file.contentsToByteArray());
    // "private " is 8 characters and "CustomerStatus " is 15, so "status" starts at 23 and +26
    // puts the caret three characters into the field name.
    Editor editor = Launcher.openEditor(project, file, text.indexOf("private CustomerStatus status;") + 26);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });
    Messages.setTestDialogHandler(message -> {
      shown.add(message);
      return Messages.OK;
    });

    CodeInsight.CaretAction add = CodeInsight.findActionAt(editor, psiFile, "Add attribute to DTO");
    // If the intention is not offered, the failure message lists every action available at the
    // caret.
    assertNotNull(add, CodeInsight.actionsAt(editor, psiFile).toString());
    add.invoke();

    // Message prompts are recorded by their text, so any prompt, or any dialog besides the one
    // MessageDialog, makes this fail.
    assertEquals(List.of("MessageDialog"), shown);
    assertEquals(dtoBefore, new String(dto.contentsToByteArray()));
  }
}
