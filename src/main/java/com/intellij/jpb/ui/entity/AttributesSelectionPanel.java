/*
 * Two-column chooser with available attribute names on the left and an ordered list of selected
 * names on the right, each in a toolbar-decorated panel under a title. Arrow actions or
 * double-clicks move items between the lists, up/down actions reorder the selected list, and every
 * change then calls the subclass's saveSelection with the selected list. Callers fill both lists
 * through the exposed models, read the result with getValue, and can listen for moves (not
 * reorders) via addSelectedAttributesChangedListener. When isAvailableRepeatSelectedItems is true,
 * chosen items stay available and can be added to the selection more than once.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.ListSpeedSearch;
import com.intellij.ui.ListUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import one.util.streamex.IntStreamEx;
import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public abstract class AttributesSelectionPanel extends StudioMigPanel {
  private JBList<String> availableAttributesList;
  private JBList<String> selectedAttributesList;
  private MoveFromListAction removeFromSelected;
  private MoveFromListAction addToSelected;
  /**
   * Subclasses set this to allow duplicates in the selected list; it is read on every move, so
   * changing it later affects later moves.
   */
  protected boolean isAvailableRepeatSelectedItems = false;

  public AttributesSelectionPanel() {
    // Two columns at 50% width each with a wrap after every second cell, so titles sit in row 0
    // and list panels in row 1, which gets the higher grow priority.
    super(new LC().insets("0px").fill().wrapAfter(2), new AC().size("50%", 0, 1),
          new AC().growPrio(200, 1));
    availableAttributesList = new JBList<>(new CollectionListModel<>());
    availableAttributesList.setEmptyText("");
    selectedAttributesList = new JBList<>(new CollectionListModel<>());
    selectedAttributesList.setEmptyText("");
    ListSpeedSearch.installOn(availableAttributesList);
    ListSpeedSearch.installOn(selectedAttributesList);
    decorateAvailableAttributesList();
    decorateSelectedAttributesList();
  }

  /**
   * Called with the selected list after every move in either direction and after every reorder.
   */
  protected abstract void saveSelection(JBList<String> listToSave);

  public CollectionListModel<String> getAvailableAttributesModel() {
    // The cast holds only while the list keeps the CollectionListModel installed in the
    // constructor; replacing the model breaks this and the move actions.
    return (CollectionListModel<String>)availableAttributesList.getModel();
  }

  public CollectionListModel<String> getSelectedAttributesModel() {
    return (CollectionListModel<String>)selectedAttributesList.getModel();
  }

  private void decorateAvailableAttributesList() {
    JLabel titleLab = new JBLabel(JpaModelBundle.messageWithColon("IndexesEditor.availableColumns.title"));
    add(titleLab, new CC().cell(0, 0).grow());

    ToolbarDecorator decorator = ToolbarDecorator.createDecorator(availableAttributesList);
    // Source is the available list, target the selected list; the selected list is saved after the
    // move.
    addToSelected = new MoveFromListAction(AllIcons.General.ArrowRight,
                                           availableAttributesList,
                                           selectedAttributesList,
                                           selectedAttributesList);
    decorator.disableRemoveAction();
    decorator.disableUpDownActions();
    decorator.addExtraAction(addToSelected);

    availableAttributesList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Matches any even click count, so a double-click moves the item; actionPerformed returns
        // without effect when nothing is selected.
        if (e.getClickCount() % 2 == 0) {
          ActionManager.getInstance().tryToExecute(addToSelected, e, (Component)e.getSource(), null, true);
        }
      }
    });

    add(decorator.createPanel(), new CC().cell(0, 1).grow());
  }

  private void decorateSelectedAttributesList() {
    JLabel titleLab = new JBLabel(JpaModelBundle.messageWithColon("IndexesEditor.selectedColumns.title"));
    add(titleLab, new CC().cell(1, 0).grow());

    ToolbarDecorator decorator = ToolbarDecorator.createDecorator(selectedAttributesList);
    // Source and target are swapped here, but the selected list is still the one passed to
    // saveSelection.
    removeFromSelected = new MoveFromListAction(AllIcons.General.ArrowLeft,
                                                selectedAttributesList,
                                                availableAttributesList,
                                                selectedAttributesList);
    decorator.disableRemoveAction();
    decorator.disableUpDownActions();
    // Toolbar order is up, down, then the left arrow that moves items back.
    decorator.addExtraActions(new MoveAction(selectedAttributesList, true),
                              new MoveAction(selectedAttributesList, false),
                              removeFromSelected);

    selectedAttributesList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() % 2 == 0) {
          ActionManager.getInstance().tryToExecute(removeFromSelected, e, (Component)e.getSource(), null, true);
        }
      }
    });

    add(decorator.createPanel(), new CC().cell(1, 1).grow());
  }

  /**
   * Moves the selection from leftList (the source) to rightList (the target), whichever side each
   * is on screen, then saves and notifies listeners.
   */
  private class MoveFromListAction extends DumbAwareAction {
    private JBList<String> leftList;
    private JBList<String> rightList;
    private JBList<String> listToSave;
    private List<Consumer<AnActionEvent>> actionPerformedListeners;

    private MoveFromListAction(@NotNull Icon icon,
                               @NotNull JBList<String> leftList,
                               @NotNull JBList<String> rightList,
                               @NotNull JBList<String> listToSave) {
      super("", "", icon);
      this.leftList = leftList;
      this.rightList = rightList;
      this.listToSave = listToSave;
      actionPerformedListeners = new ArrayList<>();
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      int[] selectedIndexes = leftList.getSelectedIndices();
      if (selectedIndexes.length == 0) return;

      // The lowest selected index is kept so that, after removal, selection can return to the same
      // position.
      int minSelectedIndex = leftList.getMinSelectionIndex();
      List<String> selectedValues = leftList.getSelectedValuesList();
      // Items leave the source unless they are taken from the available list in repeat mode;
      // removing indexes in descending order keeps the rest valid, e.g. [1, 3] removes 3 then 1.
      if (leftList == selectedAttributesList || !isAvailableRepeatSelectedItems) {
        CollectionListModel<String> leftModel = (CollectionListModel<String>)leftList.getModel();
        IntStreamEx.of(selectedIndexes).reverseSorted().forEachOrdered(leftModel::remove);
      }
      CollectionListModel<String> rightModel = (CollectionListModel<String>)rightList.getModel();
      // Repeat mode appends every value, duplicates included; otherwise only values missing from
      // the target are added, e.g. target [a] plus moved [a, b] adds only b.
      if (leftList == availableAttributesList && isAvailableRepeatSelectedItems) {
        rightModel.add(selectedValues);
      } else {
        rightModel.add(StreamEx.of(selectedValues).filter(s -> !rightModel.contains(s)).toList());
      }
      // For example, with 5 items and indexes 3 and 4 moved, 3 remain, index 3 is out of range, so
      // the last item (index 2) is selected.
      if (leftList.getItemsCount() > minSelectedIndex) {
        leftList.setSelectedIndex(minSelectedIndex);
      } else {
        leftList.setSelectedIndex(leftList.getItemsCount() - 1);
      }
      saveSelection(listToSave);
      // Listeners run after saveSelection, so they see the saved state.
      fireActionPerformed(e);
    }

    private void fireActionPerformed(AnActionEvent e) {
      actionPerformedListeners.forEach(it -> it.accept(e));
    }

    public void addActionPerformedListener(Consumer<AnActionEvent> consumer) {
      actionPerformedListeners.add(consumer);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // Enabled only while the source list has a selection.
      e.getPresentation().setEnabled(leftList.getSelectedIndex() >= 0);
    }
  }

  /**
   * Reorders the selected items of one list up or down; it saves the list but fires no change
   * listeners.
   */
  private class MoveAction extends DumbAwareAction {
    private JBList<String> list;
    private boolean up;

    private MoveAction(JBList<String> list, boolean up) {
      super("", "", up ? AllIcons.Actions.MoveUp : AllIcons.Actions.MoveDown);
      this.list = list;
      this.up = up;
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      if (up) {
        ListUtil.moveSelectedItemsUp(list);
      } else {
        ListUtil.moveSelectedItemsDown(list);
      }
      saveSelection(list);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // ListUtil decides availability, so the action is disabled at the top or bottom edge.
      e.getPresentation().setEnabled(up ? ListUtil.canMoveSelectedItemsUp(list) : ListUtil.canMoveSelectedItemsDown(list));
    }
  }

  public Collection<String> getValue() {
    return getFromList(selectedAttributesList);
  }

  /**
   * Reads items in display order through the model, which includes any duplicates.
   */
  protected <T> List<T> getFromList(JBList<T> list) {
    return IntStreamEx.range(list.getItemsCount())
      .mapToObj(list.getModel()::getElementAt)
      .toList();
  }

  /**
   * Registers on both move actions, so the listener fires after moves in either direction but not
   * after reorders.
   */
  public void addSelectedAttributesChangedListener(Consumer<AnActionEvent> consumer){
    removeFromSelected.addActionPerformedListener(consumer);
    addToSelected.addActionPerformedListener(consumer);
  }
}
