package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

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
    assertTrue(Pattern.compile("@RevisionEntity\\s+@Entity\\s+@Table\\(name = \"shop_revision\"\\)").matcher(text).find(), text);
    assertTrue(Pattern.compile("@Id\\s+@RevisionNumber\\s+@Column\\(name = \"id\"\\)\\s+private int id;").matcher(text).find(), text);
    assertTrue(Pattern.compile("@RevisionTimestamp\\s+@Column\\(name = \"timestamp\", nullable = false\\)\\s+private long timestamp;").matcher(text).find(), text);
  }
}
