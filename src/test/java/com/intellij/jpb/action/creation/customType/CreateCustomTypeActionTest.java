/*
 * Runs the custom type action on the shop directory of a fresh sample project with no dialog
 * handler installed. It checks that StringType and StringTypeDescriptor are written with the
 * expected Hibernate base classes and that StringType.java is the selected editor. It also checks
 * that the custom type index lists com.example.shop.StringType for java.lang.String attributes.
 */
package com.intellij.jpb.action.creation.customType;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Hibernate 5 (with AbstractTypeDescriptor) is among the test libraries, so the action is offered. */
class CreateCustomTypeActionTest {
  @Test
  void basicTypeAndDescriptorAreWrittenAndOpened() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");

    // The action runs on a directory at offset 0, and the test enters nothing, so the class names
    // checked below come from the action itself.
    assertTrue(Launcher.runAction(project, CreateCustomTypeAction.ID, dir, 0));

    String type = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/StringType.java"));
    String descriptor = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/StringTypeDescriptor.java"));
    assertTrue(type.contains("public class StringType extends AbstractSingleColumnStandardBasicType<String>"), type);
    assertTrue(descriptor.contains("public class StringTypeDescriptor extends AbstractTypeDescriptor<String>"), descriptor);
    assertEquals("StringType.java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    // the model knows the new type as a custom type of String attributes
    assertTrue(HibernateCustomTypeService.getInstance(project).getCustomTypesForEntityType("java.lang.String").stream()
                 .anyMatch(model -> "com.example.shop.StringType".equals(model.getName())));
  }
}
