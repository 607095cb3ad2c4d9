// Stand-in for the IntelliJ Platform's ActionManager: the actions and groups that plugin.xml
// registers, by id. A group that an <add-to-group> names and nobody registers (the platform's own
// menus, such as NewGroup) is made here as an empty group, so the plug-in's entries have a place.
// The platform action the plug-in asks for by id ($Delete) and the other plug-ins' actions it names are registered first. An action goes into
// a group named by its <add-to-group> when it is read if the group is registered by then.
package com.intellij.openapi.actionSystem;

import com.intellij.host.Host;
import com.intellij.host.PluginXml;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

@Service(Service.Level.APP)
public final class ActionManager {
  private final Map<String, AnAction> actions = new LinkedHashMap<>();
  private final Map<AnAction, String> ids = new IdentityHashMap<>();
  private final PluginXml plugin = Host.getInstance().getPlugin();

  /** The manager while it creates the registered actions (whose constructors may ask for it). */
  private static volatile ActionManager building;

  public ActionManager() {
    building = this;
    try {
      actions.put(IdeActions.ACTION_DELETE, new com.intellij.ide.actions.DeleteAction());
      ids.put(actions.get(IdeActions.ACTION_DELETE), IdeActions.ACTION_DELETE);
      // The Flyway plug-in's migration generation actions, which the SQL editor header offers.
      for (String[] flyway : new String[][]{{"FlywayGenerateInitDdlSchema", "Init Migration"}, {"FlywayCreateSqlDiff", "Diff Migration"}}) {
        actions.put(flyway[0], new com.intellij.flyway.FlywayMigrationGenerationAction(flyway[1]));
        ids.put(actions.get(flyway[0]), flyway[0]);
      }
      // The Liquibase plug-in's diff changelog generation, which the JSON snapshot gutter offers, and its update and
      // init changelog actions, which the changelog header offers with the diff.
      actions.put("CreateLiquibaseDiff", new com.intellij.liquibase.action.CreateLiquibaseDiffAction());
      ids.put(actions.get("CreateLiquibaseDiff"), "CreateLiquibaseDiff");
      actions.put("RunLiquibaseUpdate", new com.intellij.liquibase.action.RunLiquibaseUpdateAction());
      ids.put(actions.get("RunLiquibaseUpdate"), "RunLiquibaseUpdate");
      actions.put("CreateLiquibaseInit", new com.intellij.liquibase.action.CreateLiquibaseInitAction());
      ids.put(actions.get("CreateLiquibaseInit"), "CreateLiquibaseInit");
      // The Flyway plug-in's entity DDL preview, which the entity header offers.
      actions.put("FlywayShowEntityDdl", new com.intellij.flyway.action.generation.ed.ShowEntityDdlAction());
      actions.get("FlywayShowEntityDdl").getTemplatePresentation().setText("Show DDL");
      ids.put(actions.get("FlywayShowEntityDdl"), "FlywayShowEntityDdl");
      List<Element[]> placements = new ArrayList<>();
      for (Element element : plugin.getActionElements()) register(element, null, placements);
      for (Element[] placement : placements) place(placement[0], placement[1]);
    }
    finally {
      building = null;
    }
  }

  public static @NotNull ActionManager getInstance() {
    ActionManager inConstruction = building;
    if (inConstruction != null) return inConstruction;
    return ApplicationManager.getApplication().getService(ActionManager.class);
  }

  /** The action or group registered by the id, or null (not annotated: callers use it as they know it is there). */
  public AnAction getAction(@NotNull String id) {
    return actions.get(id);
  }

  public @Nullable String getId(@NotNull AnAction action) {
    return ids.get(action);
  }

  public @NotNull ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
    return new ActionToolbar(place, group, horizontal);
  }

  public @NotNull ActionPopupMenu createActionPopupMenu(@NotNull String place, @NotNull ActionGroup group) {
    return new ActionPopupMenu(place, group);
  }

  /**
   * Runs an action as from the place: its update in the data context of the component (with none, of the
   * component the event being dispatched came to, as a click moves the focus there, or else of the focused
   * one; then of the host's window), then, when enabled and visible, the action; "now" or later makes no
   * difference here.
   */
  public void tryToExecute(@NotNull AnAction action, @Nullable java.awt.event.InputEvent inputEvent, @Nullable java.awt.Component contextComponent,
                           @Nullable String place, boolean now) {
    java.awt.Component component = contextComponent;
    if (component == null && java.awt.EventQueue.getCurrentEvent() instanceof java.awt.event.ComponentEvent event) component = event.getComponent();
    if (component == null) component = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    ActionToolbar.perform(action, place == null ? ActionPlaces.UNKNOWN : place, com.intellij.ide.DataManager.getInstance().getDataContext(component));
  }

  /** The ids of the registered actions and groups, in the order plugin.xml gives them. */
  public @NotNull List<String> getActionIds() {
    return List.copyOf(actions.keySet());
  }

  private void register(Element element, DefaultActionGroup parent, List<Element[]> placements) {
    switch (element.getTagName()) {
      case "action", "group" -> {
        boolean group = element.getTagName().equals("group");
        String id = element.getAttribute("id");
        String className = element.getAttribute("class");
        AnAction action = className.isEmpty() && group ? new DefaultActionGroup()
                                                       : (AnAction)plugin.newInstance(className, null);
        Presentation presentation = action.getTemplatePresentation();
        if (presentation.getText() == null) presentation.setText(text(element, id, group ? "group" : "action", "text"));
        if (presentation.getDescription() == null) presentation.setDescription(text(element, id, group ? "group" : "action", "description"));
        if (group && action instanceof ActionGroup actionGroup && element.hasAttribute("popup")) {
          actionGroup.setPopup(Boolean.parseBoolean(element.getAttribute("popup")));
        }
        if (!id.isEmpty()) {
          actions.put(id, action);
          ids.put(action, id);
        }
        if (parent != null) parent.add(action);
        for (Element child : PluginXml.children(element)) {
          // Into a group already registered at once (as the platform does while it reads plugin.xml, so a group
          // made later can list the group's actions); into one registered later, or never, after all are read.
          if (child.getTagName().equals("add-to-group")) {
            if (actions.get(child.getAttribute("group-id")) instanceof DefaultActionGroup) place(element, child);
            else placements.add(new Element[]{element, child});
          }
          else if (action instanceof DefaultActionGroup actionGroup) register(child, actionGroup, placements);
        }
      }
      case "separator" -> {
        if (parent != null) parent.addSeparator();
      }
      case "reference" -> placements.add(new Element[]{element, null});
      default -> { }
    }
  }

  private void place(Element element, Element addToGroup) {
    if (element.getTagName().equals("reference")) {
      Element group = (Element)element.getParentNode();
      ((DefaultActionGroup)actions.get(group.getAttribute("id"))).add(actions.get(element.getAttribute("ref")));
      return;
    }
    String groupId = addToGroup.getAttribute("group-id");
    AnAction group = actions.get(groupId);
    if (group == null) {
      group = new DefaultActionGroup(groupId, true);
      actions.put(groupId, group);
      ids.put(group, groupId);
    }
    ((DefaultActionGroup)group).add(actions.get(element.getAttribute("id")));
  }

  private String text(Element element, String id, String kind, String attribute) {
    if (element.hasAttribute(attribute)) return element.getAttribute(attribute);
    for (String bundle : plugin.getResourceBundles()) {
      try {
        return ResourceBundle.getBundle(bundle, java.util.Locale.ROOT, plugin.getClassLoader()).getString(kind + "." + id + "." + attribute);
      }
      catch (MissingResourceException ignored) {
        // not in this bundle
      }
    }
    return null;
  }
}
