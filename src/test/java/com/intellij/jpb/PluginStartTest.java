/*
 * Checks that the plugin starts cleanly in the host. Its descriptor must load with the expected id
 * and extension-point count, every class it names must load, and its extensions must sit under
 * platform points or points it declares itself. The project start-up activities must also run in a
 * fixed order. A second test runs the refresh action on a freshly opened sample project and checks
 * the two notifications then shown. Each test opens its own copy of the sample project through
 * SampleProject, so file changes never carry over between tests.
 */
package com.intellij.jpb;

import com.intellij.host.Host;
import com.intellij.host.Launcher;
import com.intellij.host.PluginXml;
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger;
import com.intellij.jpb.exceptions.handling.ExceptionEventHandler;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginStartTest {

  @Test
  void hostLoadsPluginXmlAndRunsTheStartUpActivities() throws Exception {
    Project project = SampleProject.open();
    PluginXml plugin = Host.getInstance().getPlugin();
    assertEquals("com.intellij.jpa.jpb.model", plugin.getPluginId().getIdString());
    // The descriptor is expected to declare exactly 24 extension points, so adding or removing one
    // there breaks this assertion.
    assertEquals(24, plugin.getExtensionPoints().size());

    List<String> named = new ArrayList<>();
    // Gathers the implementation class of each extension element; elements for which
    // implementationClass returns null are skipped rather than failing the test.
    plugin.getAllExtensionElements().values().forEach(elements -> elements.forEach(element -> {
      String className = PluginXml.implementationClass(element);
      if (className != null) named.add(className);
    }));
    for (Element listener : plugin.getApplicationListeners()) named.add(listener.getAttribute("class"));
    // Class.forName throws when a named class cannot be found, so any dangling class name in the
    // descriptor fails the test here; each class is also initialized.
    for (String className : named) Class.forName(className);
    for (String point : plugin.getAllExtensionElements().keySet()) {
      // Because && binds tighter than ||, a point passes when it is a platform point (starts with
      // com.intellij. but not com.intellij.jpb.) or is declared by this plugin; for example
      // com.intellij.jpb.foo passes only if it is a key of getExtensionPoints.
      assertTrue(point.startsWith("com.intellij.") && !point.startsWith("com.intellij.jpb.") || plugin.getExtensionPoints().containsKey(point),
                 "extensions registered under an undeclared point " + point);
    }
    // Every registered action id must resolve to an action instance.
    for (String id : ActionManager.getInstance().getActionIds()) assertNotNull(ActionManager.getInstance().getAction(id));

    // The exception handler must start first, followed by the three activities in exactly this
    // order.
    assertEquals(List.of(ExceptionEventHandler.class.getName(), "com.intellij.jpb.action.persistenceunit.PersistenceUnitStartupActivity",
                         "com.intellij.jpb.ui.toolwindow.ToolWindowStartupActivity",
                         "com.intellij.jpb.ui.toolwindow.state.ProjectDesignerSwitcherStartupActivity"),
                 Host.getInstance().getStartedActivities(project));
  }

  @Test
  void refreshActionRunsFromTheStartAndAsksTheStructureToRebuild() {
    Project project = SampleProject.open();
    // The subscriber runs the Runnable handed to it at once, so the structure rebuild the action
    // requests happens inside the publishing call, before the notifications are read.
    project.getMessageBus().connect().subscribe(StructureViewUpdateTrigger.TOPIC, (StructureViewUpdateTrigger)Runnable::run);

    // The action is started with a null file and offset 0, so only the project is given to it.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.RefreshJpaStructureAction", null, 0));

    // The assertion compares a list, so the notification from opening the project must come before
    // the one from the refresh.
    Notification[] shown = NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, project);
    // the first shown on opening: the default persistence unit's
    assertEquals(List.of("Persistence unit has been initialized", "JPA Structure has been updated"), Arrays.stream(shown).map(Notification::getContent).toList());
  }
}
