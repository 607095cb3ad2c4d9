package com.intellij.jpb.ui.toolwindow;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The separate JPA Structure tool window exists in an opened project under the id the bundle gives,
 * and starts hidden: it is shown only when the designer state puts the structure in its own window.
 */
class StructureToolWindowTest {
  @Test
  void structureToolWindowIsRegisteredUnderItsBundleIdAndStartsHidden() {
    Project project = SampleProject.open();
    String id = JpaBuddyBundle.message("JpaToolWindowManager.structureToolWindowId");

    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(id);

    assertNotNull(toolWindow);
    assertFalse(toolWindow.isAvailable());
    assertEquals(0, toolWindow.getContentManager().getContentCount());
    assertFalse(toolWindow.isAvailable());
  }
}
