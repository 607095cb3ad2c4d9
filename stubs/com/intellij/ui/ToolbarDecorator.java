// Stand-in for the IntelliJ Platform's ToolbarDecorator: puts a list, table or tree in a scroll pane
// with a toolbar of buttons for the remove action and the extra actions.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.icons.AllIcons;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolbarDecorator {
  private final JComponent myComponent;
  private final List<AnAction> myExtraActions = new ArrayList<>();
  private @Nullable AnActionButtonRunnable myRemoveAction;
  private ActionToolbarPosition myPosition = ActionToolbarPosition.TOP;
  private @Nullable Border myPanelBorder;
  private @Nullable java.awt.Dimension myMinimumSize;

  private ToolbarDecorator(@NotNull JComponent component) {
    myComponent = component;
  }

  public static @NotNull ToolbarDecorator createDecorator(@NotNull JTable table) {
    return new ToolbarDecorator(table);
  }

  public static @NotNull ToolbarDecorator createDecorator(@NotNull JTree tree) {
    return new ToolbarDecorator(tree);
  }

  public static <T> @NotNull ToolbarDecorator createDecorator(@NotNull JList<T> list) {
    return new ToolbarDecorator(list);
  }

  public @NotNull ToolbarDecorator addExtraAction(@NotNull AnAction action) {
    myExtraActions.add(action);
    return this;
  }

  public @NotNull ToolbarDecorator addExtraActions(AnAction @NotNull ... actions) {
    myExtraActions.addAll(Arrays.asList(actions));
    return this;
  }

  public @NotNull ToolbarDecorator setRemoveAction(@Nullable AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public @NotNull ToolbarDecorator disableRemoveAction() {
    myRemoveAction = null;
    return this;
  }

  /** This stand-in offers no up/down buttons. */
  public @NotNull ToolbarDecorator disableUpDownActions() {
    return this;
  }

  public @NotNull ToolbarDecorator setToolbarPosition(@NotNull ActionToolbarPosition position) {
    myPosition = position;
    return this;
  }

  public @NotNull ToolbarDecorator setMinimumSize(@Nullable java.awt.Dimension size) {
    myMinimumSize = size;
    return this;
  }

  public @NotNull ToolbarDecorator setPanelBorder(@Nullable Border border) {
    myPanelBorder = border;
    return this;
  }

  public @NotNull JPanel createPanel() {
    JPanel toolbar = new JPanel();
    boolean vertical = myPosition == ActionToolbarPosition.LEFT || myPosition == ActionToolbarPosition.RIGHT;
    toolbar.setLayout(new BoxLayout(toolbar, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    if (myRemoveAction != null) {
      // This button stays enabled with no selection in this stub, and no add or up/down buttons
      // are made.
      JButton remove = new JButton(AllIcons.General.Remove);
      AnActionButtonRunnable action = myRemoveAction;
      remove.addActionListener(e -> action.run(remove));
      toolbar.add(remove);
    }
    for (AnAction action : myExtraActions) {
      Presentation template = action.getTemplatePresentation();
      JButton button = new JButton(template.getIcon());
      button.setToolTipText(template.getText());
      if (template.getIcon() == null) button.setText(template.getText());
      button.addActionListener(e -> {
        // Actions get an empty data context in this stub, so every lookup gives null, while the
        // platform toolbar passes its component's context.
        AnActionEvent event = new AnActionEvent(dataId -> null, template.clone(), "ToolbarDecorator");
        // update runs only on a click here, so a disabled action's button still looks enabled and
        // a click on it does nothing.
        action.update(event);
        if (event.getPresentation().isEnabled()) action.actionPerformed(event);
      });
      toolbar.add(button);
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(ScrollPaneFactory.createScrollPane(myComponent), BorderLayout.CENTER);
    String side = switch (myPosition) {
      case TOP -> BorderLayout.NORTH;
      case BOTTOM -> BorderLayout.SOUTH;
      case LEFT -> BorderLayout.WEST;
      case RIGHT -> BorderLayout.EAST;
    };
    if (toolbar.getComponentCount() > 0) panel.add(toolbar, side);
    if (myPanelBorder != null) panel.setBorder(myPanelBorder);
    if (myMinimumSize != null) panel.setMinimumSize(myMinimumSize);
    return panel;
  }
}
