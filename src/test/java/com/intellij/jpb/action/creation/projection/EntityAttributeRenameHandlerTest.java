/*
 * Checks that renaming Customer's name field renames the matching field of CustomerDto and the
 * matching component of a CustomerCard record the test writes. The rename goes through the handler
 * chosen for an editor context. First the automatic renamer factory whose option is "Rename DTO
 * fields" is enabled. The registry is then asked for a handler with a data context of project,
 * editor and PSI file. Each dialog is answered in a handler that records its title and sets the
 * new name in the rename dialog. The entity is read from the editor's document and both DTOs from
 * their files.
 */
package com.intellij.jpb.action.creation.projection;

import com.intellij.host.Host;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.refactoring.rename.naming.AutomaticRenamerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Renaming an entity's field from the editor, with the option "Rename DTO fields" on, renames the field of the
 * entity's DTO with it (the component of a DTO record too), and the accessors and constructor parameter that go with both.
 */
class EntityAttributeRenameHandlerTest {
  /** A DTO of Customer written as a record. */
  private static final String CARD = """
    package com.example.shop;

    /**
     * DTO for {@link com.example.shop.Customer}
     */
    public record CustomerCard(Long id, String name, String email) {
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    // Clears the static dialog handler so that the rename answers cannot reach dialogs in later
    // tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void renamingAnEntityFieldRenamesTheDtoField() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    VirtualFile record = WriteAction.compute(() -> {
      VirtualFile created = dir.createChildData(this, "CustomerCard.java");
      created.setBinaryContent(CARD.getBytes(StandardCharsets.UTF_8));
      return created;
    });
    Editor editor = Launcher.openEditor(project, file, 0);
    // "String " is 7 characters, so +8 puts the caret between the "n" and the "a" of the field
    // name.
    editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("String name;") + 8);
    DataContext context = dataId -> {
      if (dataId.equals(CommonDataKeys.PROJECT.getName())) return project;
      if (dataId.equals(CommonDataKeys.EDITOR.getName())) return editor;
      if (dataId.equals(CommonDataKeys.PSI_FILE.getName())) return PsiManager.getInstance(project).findFile(file);
      return null;
    };
    List<AutomaticRenamerFactory> factories = Host.getInstance().getPlugin().getExtensions("com.intellij.automaticRenamerFactory", null);
    // The option is switched on the factory object itself; orElseThrow fails the test if no
    // factory offers it.
    factories.stream().filter(factory -> "Rename DTO fields".equals(factory.getOptionName())).findFirst().orElseThrow().setEnabled(true);
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getTitle());
      // Only the rename dialog receives the new name; every other dialog, such as the accessors
      // one, is simply accepted with OK.
      if (dialog instanceof PsiElementRenameHandler.RenameDialog rename) rename.getNameField().setText("fullName");
      return DialogWrapper.OK_EXIT_CODE;
    });

    RenameHandler handler = RenameHandlerRegistry.getInstance().getRenameHandler(context);
    // The registry must pick this plugin's handler for an entity field, not a generic one.
    assertInstanceOf(EntityAttributeRenameHandler.class, handler);
    handler.invoke(project, editor, PsiManager.getInstance(project).findFile(file), context);

    // Exactly two dialogs: the rename itself, then the one offering to rename the getter and
    // setter.
    assertEquals(List.of("Rename", "Rename Accessors"), shown);
    String entity = editor.getDocument().getText();
    assertTrue(entity.contains("private String fullName;") && entity.contains("public String getFullName() {\n        return fullName;"));
    // The setter's parameter keeps the name name; only the field reference inside it changes.
    assertTrue(entity.contains("public void setFullName(String name) {\n        this.fullName = name;"));
    String dto = new String(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerDto.java").contentsToByteArray());
    // The DTO's final field and its constructor parameter are both renamed.
    assertTrue(dto.contains("private final String fullName;") && dto.contains("public CustomerDto(Long id, String fullName, String email)"));
    assertTrue(dto.contains("this.fullName = fullName;") && dto.contains("public String getFullName() {\n        return fullName;"));
    // The check is case-sensitive, so fullName and getFullName pass while any leftover lowercase
    // name fails.
    assertFalse(dto.contains("name"));
    // The record's component is renamed in place, within its header.
    assertTrue(new String(record.contentsToByteArray()).contains("record CustomerCard(Long id, String fullName, String email)"));
  }
}
