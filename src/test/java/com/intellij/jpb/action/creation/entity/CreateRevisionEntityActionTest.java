/*
 * Runs the revision-entity action in the shop package with different dialog answers and checks the
 * generated Java by regex. The first test sets only class and table names; the second also picks
 * DefaultRevisionEntity as parent and presses the listener browse button, which leads to a
 * listener dialog that the same handler confirms. The patterns use \s+ between annotations, so
 * line breaks and indentation do not matter, only their order.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Hibernate Envers is among the test libraries and the sample has no revision entity, so the action is offered. */
class CreateRevisionEntityActionTest {
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void revisionEntityWithNumberAndTimestampIsWritten() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    DialogWrapper.setTestDialogHandler(dialog -> {
      RevisionEntityCreationDialog revisionDialog = (RevisionEntityCreationDialog)dialog;
      revisionDialog.setClassName("ShopRevision");
      revisionDialog.setTableName("shop_revision");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.CreateRevisionEntityAction", dir, 0));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ShopRevision.java"));
    // Class annotations must appear in the order RevisionEntity, Entity, Table, with the table
    // name from the dialog.
    assertTrue(Pattern.compile("@RevisionEntity\\s+@Entity\\s+@Table\\(name = \"shop_revision\"\\)").matcher(text).find(), text);
    // The id is an int field annotated as the revision number and mapped to the column id.
    assertTrue(Pattern.compile("@Id\\s+@RevisionNumber\\s+@Column\\(name = \"id\"\\)\\s+private int id;").matcher(text).find(), text);
    // The timestamp is a long field in a non-nullable column.
    assertTrue(Pattern.compile("@RevisionTimestamp\\s+@Column\\(name = \"timestamp\", nullable = false\\)\\s+private long timestamp;").matcher(text).find(), text);
  }

  /** A DefaultRevisionEntity child with a listener made with "+": the listener goes to the package's folder, and no equals is written. */
  @Test
  void childOfDefaultRevisionEntityWithANewListener() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The handler is called for every dialog, the listener dialog included; that one is
      // confirmed with its defaults.
      if (dialog instanceof RevisionListenerCreationDialog) return DialogWrapper.OK_EXIT_CODE;
      RevisionEntityCreationDialog revisionDialog = (RevisionEntityCreationDialog)dialog;
      revisionDialog.setClassName("AuditRevision");
      // Chooses the parent class by fully qualified name in the first JpaEntityComboBox found in
      // the panel.
      UIUtil.findComponentOfType(revisionDialog.getContentPanel(), JpaEntityComboBox.class).selectByFqn("org.hibernate.envers.DefaultRevisionEntity");
      // Pressing the browse button is what creates the new listener that the entity then names in
      // @RevisionEntity.
      UIUtil.findComponentOfType(revisionDialog.getContentPanel(), ComponentWithBrowseButton.class).getButton().doClick();
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.CreateRevisionEntityAction", dir, 0));

    String entity = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/AuditRevision.java"));
    // The listener file is named after the entity plus Listener and sits in the same folder as the
    // entity.
    String listener = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/AuditRevisionListener.java"));
    assertTrue(entity.contains("@RevisionEntity(AuditRevisionListener.class)") && entity.contains("extends DefaultRevisionEntity"), entity);
    // The check covers the whole text, so any occurrence of equals fails it.
    assertFalse(entity.contains("equals"), entity);
    assertTrue(listener.contains("public class AuditRevisionListener implements RevisionListener"), listener);
  }
}
