/*
 * Checks the MapStruct mapper creation action from two starting points. On the Customer entity
 * file, OK with CustomerDto chosen writes CustomerMapper. On a record DTO of Customer that the
 * test writes, the dialog is only inspected and then cancelled. In both tests a dialog handler
 * copies the values the dialog proposes into a list before answering. The assertions therefore
 * cover what the dialog offered as well as what was written.
 */
package com.intellij.jpb.action.creation.mapping;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New > MapStruct Mapper on an entity (MapStruct among the libraries): the dialog proposes the
 * entity and the mapper name; with the entity's DTO chosen, OK writes the mapper interface with its
 * mapping methods.
 */
class MapperCreationActionTest {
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
    // Clears the static dialog handler so that one test's answers do not reach the other test's
    // dialog.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okWritesTheMapperBetweenEntityAndDto() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    // Filled by the handler in order: the proposed entity, then the proposed mapper name.
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      MapperCreationDialog mapperDialog = (MapperCreationDialog)dialog;
      proposed.add(mapperDialog.getPojoBeanField().getText());
      proposed.add(mapperDialog.getClassName());
      // The DTO is chosen by its fully qualified name, typed into the field's editor.
      mapperDialog.getDtoField().getEditorTextField().setText("com.example.shop.CustomerDto");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateMapper", file, 0));

    // The entity's qualified name and the name derived from it with the Mapper suffix must be
    // proposed, in that order.
    assertEquals(List.of("com.example.shop.Customer", "CustomerMapper"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerMapper.java"));
    // Only the opening of @Mapper is matched, so any attributes the generator writes are accepted.
    assertTrue(text.contains("@Mapper("), text);
    assertTrue(text.contains("public interface CustomerMapper {"), text);
    // The mapping method from entity to DTO must be present, named toDto with a customer
    // parameter.
    assertTrue(text.contains("CustomerDto toDto(Customer customer);"), text);
  }

  @Test
  void onARecordDtoItsEntityAndTheRecordArePreselected() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // The record is created inside a write action, as changes to virtual files require.
    VirtualFile record = WriteAction.compute(() -> {
      VirtualFile created = dir.createChildData(this, "CustomerCard.java");
      created.setBinaryContent(CARD.getBytes(StandardCharsets.UTF_8));
      return created;
    });
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      MapperCreationDialog mapperDialog = (MapperCreationDialog)dialog;
      proposed.add(mapperDialog.getPojoBeanField().getText());
      proposed.add(mapperDialog.getDtoField().getEditorTextField().getText());
      // Cancel is returned, so no mapper is written; this test checks only the preselection.
      return DialogWrapper.CANCEL_EXIT_CODE;
    });

    // The caret sits on the record's name; the boolean result is not asserted, because the dialog
    // was cancelled.
    Launcher.runAction(project, "JpbCreateMapper", record, CARD.indexOf("CustomerCard("));

    // Both the entity and the record itself must be preselected, in the entity and DTO fields
    // respectively.
    assertEquals(List.of("com.example.shop.Customer", "com.example.shop.CustomerCard"), proposed);
  }
}
