/*
 * Checks that the structure tree's popup group holds the flat New group and that this group holds
 * the expected creation actions. It also checks that the flat group lists the same actions, in the
 * same order, as the structure's New group with its separators removed.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.jpb.JpbActionGroups;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The structure tree's popup menu offers the structure's New actions as one flat list, without separators.
 */
class StructureNewGroupNoSeparatorTest {
  @Test
  void popupListsTheNewActionsFlat() {
    ActionManager manager = ActionManager.getInstance();
    ActionGroup popup = (ActionGroup)manager.getAction(JpbActionGroups.STRUCUTRE_VIEW_POPUP);
    AnAction flat = manager.getAction(JpbActionGroups.STRUCTURE_VIEW_NEW_NO_SEPARATOR);
    // The flat group must be a direct child of the popup, not nested deeper.
    assertTrue(Arrays.asList(popup.getChildren(null)).contains(flat));

    // Each child is mapped back to its registered action id.
    List<String> ids = Arrays.stream(((ActionGroup)flat).getChildren(null)).map(manager::getId).toList();
    assertTrue(ids.containsAll(List.of("com.intellij.jpb.action.creation.entity.CreateEntityAction", "JpbCreateJpaRepository",
                                       "JpbCreatePersistenceUnit", "com.intellij.jpb.action.creation.ds.CreateCustomDsAction")));
    // Children are read as actions or stubs, and separators are dropped before comparing.
    List<AnAction> all = Arrays.stream(((DefaultActionGroup)manager.getAction(JpbActionGroups.STRUCTURE_VIEW_NEW)).getChildActionsOrStubs())
      .filter(action -> !(action instanceof Separator)).toList();
    // List equality compares the same actions in the same order.
    assertEquals(all, Arrays.asList(((ActionGroup)flat).getChildren(null)));
  }
}
