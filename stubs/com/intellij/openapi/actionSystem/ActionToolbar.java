// Stand-in for the IntelliJ Platform's ActionToolbar: a row of buttons for an action group's
// children at a place. Each button's action updates, and is performed, in the data context of
// the toolbar's target component. Separators split the row; nested groups that are not popups
// are shown in line, popup groups as a button opening their menu.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionToolbar {
  public static final Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);
  public static final Dimension NAVBAR_MINIMUM_BUTTON_SIZE = new Dimension(20, 20);

  private final String place;
  private final ActionGroup group;
  private final boolean horizontal;
  private final JPanel component = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
  private JComponent targetComponent;
  private Object layoutStrategy;
  private boolean built;

  ActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
    this.place = place;
    this.group = group;
    this.horizontal = horizontal;
    component.putClientProperty(ActionToolbar.class, this);
  }

  public @NotNull String getPlace() {
    return place;
  }

  public @NotNull ActionGroup getActionGroup() {
    return group;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public @NotNull JComponent getComponent() {
    // The buttons are built here, at once, on the first call, whereas the platform fills a toolbar
    // later by an update in the background.
    if (!built) updateActionsImmediately();
    return component;
  }

  public @Nullable JComponent getTargetComponent() {
    return targetComponent;
  }

  public void setTargetComponent(@Nullable JComponent targetComponent) {
    this.targetComponent = targetComponent;
  }

  public Object getLayoutStrategy() {
    return layoutStrategy;
  }

  public void setLayoutStrategy(Object layoutStrategy) {
    this.layoutStrategy = layoutStrategy;
  }

  /** The actions shown now: the group's children (in-line groups opened) that are visible after their update. */
  public @NotNull List<AnAction> getActions() {
    List<AnAction> result = new ArrayList<>();
    DataContext context = dataContext(targetComponent);
    for (AnAction action : flatten(group, place, context)) {
      if (action instanceof Separator || isVisible(action, place, context)) result.add(action);
    }
    return result;
  }

  /** Rebuilds the buttons from the group's children as they update now. */
  public void updateActionsImmediately() {
    built = true;
    component.removeAll();
    for (AnAction action : getActions()) {
      if (action instanceof Separator) {
        component.add(new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL));
        continue;
      }
      component.add(button(action));
    }
    component.revalidate();
    component.repaint();
  }

  private AbstractButton button(AnAction action) {
    DataContext context = dataContext(targetComponent);
    // Each update here gets a fresh copy of the template presentation, so nothing an update sets
    // carries over to the next one, unlike the platform, which keeps one presentation per action
    // for a toolbar.
    AnActionEvent event = AnActionEvent.createFromAnAction(action, place, context);
    action.update(event);
    Presentation presentation = event.getPresentation();
    AbstractButton button;
    if (action instanceof ToggleAction toggle) {
      button = new JToggleButton(presentation.getIcon() == null ? presentation.getText() : null, presentation.getIcon(), toggle.isSelected(event));
    }
    else {
      button = new JButton(presentation.getIcon() == null ? presentation.getText() : null, presentation.getIcon());
    }
    button.setToolTipText(presentation.getText());
    button.setEnabled(presentation.isEnabled());
    button.addActionListener(click -> {
      if (action instanceof ActionGroup popupGroup) {
        JPopupMenu menu = new JPopupMenu();
        fill(menu, popupGroup, place, targetComponent);
        menu.show(button, 0, button.getHeight());
      }
      else {
        perform(action, place, dataContext(targetComponent));
      }
      updateActionsImmediately();
    });
    return button;
  }

  /** Updates the action in the context; performs it when it is enabled and visible. */
  public static boolean perform(@NotNull AnAction action, @NotNull String place, @NotNull DataContext context) {
    AnActionEvent event = AnActionEvent.createFromAnAction(action, place, context);
    action.update(event);
    if (!event.getPresentation().isEnabledAndVisible()) return false;
    action.actionPerformed(event);
    return true;
  }

  static DataContext dataContext(@Nullable JComponent target) {
    return DataManager.getInstance().getDataContext(target);
  }

  private static boolean isVisible(AnAction action, String place, DataContext context) {
    AnActionEvent event = AnActionEvent.createFromAnAction(action, place, context);
    action.update(event);
    return event.getPresentation().isVisible();
  }

  private static List<AnAction> flatten(ActionGroup group, String place, DataContext context) {
    List<AnAction> result = new ArrayList<>();
    for (AnAction child : group.getChildren(AnActionEvent.createFromAnAction(group, place, context))) {
      if (child instanceof ActionGroup childGroup && !childGroup.isPopup()) result.addAll(flatten(childGroup, place, context));
      else result.add(child);
    }
    return result;
  }

  /** Fills a menu with a group's children as they update in the target's data context. */
  static void fill(JComponent menu, ActionGroup group, String place, @Nullable JComponent target) {
    DataContext context = dataContext(target);
    for (AnAction child : flatten(group, place, context)) {
      // Separators are added as they come here, so leading, trailing and doubled ones stay in the
      // menu, whereas the platform drops them.
      if (child instanceof Separator) {
        if (menu instanceof JPopupMenu popup) popup.addSeparator();
        else if (menu instanceof JMenu subMenu) subMenu.addSeparator();
        continue;
      }
      AnActionEvent event = AnActionEvent.createFromAnAction(child, place, context);
      child.update(event);
      Presentation presentation = event.getPresentation();
      if (!presentation.isVisible()) continue;
      if (child instanceof ActionGroup childGroup) {
        JMenu subMenu = new JMenu(presentation.getText());
        fill(subMenu, childGroup, place, target);
        menu.add(subMenu);
        continue;
      }
      JMenuItem item = new JMenuItem(presentation.getText(), presentation.getIcon());
      item.setEnabled(presentation.isEnabled());
      item.addActionListener(click -> perform(child, place, dataContext(target)));
      menu.add(item);
    }
  }
}
