/*
 * Tests the equals-and-hashCode item of the utilities action. Each test answers the utilities
 * chooser through chooseEqualsAndHashCode; answers to Messages prompts are set per test, YES to
 * replace existing methods and -1 to close the key choice. Both handlers are global, and
 * removeHandler clears them after each test.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateUtilitiesActionTest {
  private static final String ID = "com.intellij.jpb.action.creation.entity.GenerateUtilitiesAction";

  @AfterEach
  void removeHandler() {
    JBPopupFactory.setTestChooserHandler(null);
    Messages.setTestDialogHandler(null);
  }

  @Test
  void chosenEqualsAndHashCodeAreWrittenAtTheCaret() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Order.java");
    String before = new String(file.contentsToByteArray());
    chooseEqualsAndHashCode();

    // The caret at the start of getId's line is where the methods are expected to go.
    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("    public Long getId()")));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Order.java"));
    // The expected equals checks that the id is set before comparing ids, through the getter.
    assertTrue(text.contains("return getId() != null && Objects.equals(getId(), order.getId());"), text);
    // hashCode before getId shows the methods were inserted at the caret and not at the end of the
    // class.
    assertTrue(text.indexOf("public final int hashCode()") < text.indexOf("public Long getId()"), text);
  }

  @Test
  void existingEqualsAndHashCodeAreReplaced() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    chooseEqualsAndHashCode();
    // Every Messages prompt is answered YES, which the second run needs to replace the methods the
    // first one wrote.
    Messages.setTestDialogHandler(message -> Messages.YES);

    // Two runs: the first writes the methods, the second finds them and must replace rather than
    // duplicate them.
    for (int run = 0; run < 2; run++) {
      // The content is read again each run because the first run shifts the offsets.
      String before = new String(file.contentsToByteArray());
      assertTrue(Launcher.runAction(project, ID, file, before.indexOf("    public Long getId()")));
    }

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Product.java"));
    // Split with limit -1 keeps trailing empty strings, so the piece count minus one counts
    // occurrences even at the end of the text.
    assertEquals(1, text.split("public final int hashCode\\(\\)", -1).length - 1, text);
    assertEquals(1, text.split("public final boolean equals\\(", -1).length - 1, text);
  }

  @Test
  void closingTheKeyChoiceGeneratesNothing() throws Exception {
    Project project = SampleProject.open();
    Path path = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Coupon.java");
    // Coupon has both an @Id and a @NaturalId field, so there is more than one key to choose from.
    Files.writeString(path, """
      package com.example.shop;

      import jakarta.persistence.Entity;
      import jakarta.persistence.Id;
      import org.hibernate.annotations.NaturalId;

      @Entity
      public class Coupon {
          @Id
          private Long id;

          @NaturalId
          private String code;
      }
      """);
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
    chooseEqualsAndHashCode();
    // The value -1 stands for a message dialog closed without pressing any button.
    Messages.setTestDialogHandler(message -> -1);

    Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("    private String code;"));

    String text = Files.readString(path);
    // Neither the import nor a method may be added: the text must contain no equals call at all.
    assertFalse(text.contains("equals("), text);
  }

  /** The utilities popup answers with its "Equals and hash code" item. */
  private static void chooseEqualsAndHashCode() {
    // The caption must match exactly; any other item is passed over and null comes back when none
    // matches.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Equals and hash code".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));
  }
}
