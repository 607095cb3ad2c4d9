/*
 * Puts the JPA tool window into its Pro state and builds the JPA structure pane's component. It
 * then walks the pane's tree by presentable text from the root, through the Liquibase node and the
 * master changelog, down to the changeSet labelled 1. That changeSet must show "shop" as its
 * location and have a single createTable child. The project is kept in a field so that cleanup can
 * switch the state back to the default.
 */
package com.intellij.jpb.liquibase;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.jpb.ui.toolwindow.state.DefaultJpaState;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager;
import com.intellij.jpb.ui.toolwindow.state.ProJpaState;
import com.intellij.jpb.ui.toolwindow.structure.JpaProjectViewPane;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The JPA Structure has a Liquibase node (the sample uses Liquibase): its changelog, the changeSets in it and
 * their changes.
 */
class LiquibaseStructureNodeTest {
  /**
   * Assigned by the test so that restoreState can reach the same project after the test.
   */
  private Project project;

  /**
   * The state switch goes through a shared manager, so the Pro state is reset after each test and
   * does not leak into later tests.
   */
  @AfterEach
  void restoreState() {
    JpaToolWindowStateManager.getInstance().switchState(project, DefaultJpaState.ID);
  }

  @Test
  void liquibaseNodeListsTheChangelog() throws Exception {
    project = SampleProject.open();
    JpaToolWindowStateManager.getInstance().switchState(project, ProJpaState.ID);
    HProjectViewPane pane = (HProjectViewPane)ProjectView.getInstance(project).getProjectViewPaneById(JpaProjectViewPane.ID);
    pane.createComponent();

    // Each child lookup walks one level down: from the root to the Liquibase node, then to the
    // changelog file.
    AbstractTreeNode<?> changelog = child(pane, child(pane, pane.getRootNode(), "Liquibase"), "db.changelog-master.xml");
    AbstractTreeNode<?> changeSet = child(pane, changelog, "1");
    assertEquals("shop", changeSet.getPresentation().getLocationString());
    assertEquals(List.of("createTable"), pane.getChildren(changeSet).stream().map(c -> c.getPresentation().getPresentableText()).toList());
  }

  private static AbstractTreeNode<?> child(HProjectViewPane pane, AbstractTreeNode<?> node, String text) {
    // Takes the first child whose presentable text equals text exactly; orElseThrow fails the test
    // when no child matches.
    return pane.getChildren(node).stream().filter(c -> text.equals(c.getPresentation().getPresentableText())).findFirst().orElseThrow();
  }
}
