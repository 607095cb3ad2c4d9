/*
 * Switches the sample project to the Pro designer state, then walks the JPA Structure pane's tree
 * node by node, finding each child by its presentable text. The fixed tree paths check the root
 * sections, the default unit's entities, and the Customer entity's reference groups. A new entity
 * file is then written and Refresh is run, and the tree is walked again. The state switch is
 * undone after each test, so the state does not leak into other tests.
 */
package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.jpb.ui.toolwindow.state.DefaultJpaState;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager;
import com.intellij.jpb.ui.toolwindow.state.ProJpaState;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;

import java.nio.charset.StandardCharsets;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * In the Pro designer state the JPA Structure is a pane of the project view: its tree lists the sample's
 * entities under the default persistence unit, and for an entity the attributes by which it refers to others
 * and the entities that refer to it. The toolbar's Refresh rebuilds the tree with a new entity.
 */
class JpaStructureTreeTest {
  private static final String INVOICE = """
    package com.example.shop;

    import jakarta.persistence.Entity;
    import jakarta.persistence.Id;

    @Entity
    public class Invoice {
        @Id
        private Long id;
    }
    """;

  private Project project;

  @AfterEach
  void restoreState() {
    // Restores the default state even when an assertion failed, so later tests start from it.
    JpaToolWindowStateManager.getInstance().switchState(project, DefaultJpaState.ID);
  }

  @Test
  void treeListsEntitiesAndTheirReferences() throws Exception {
    project = SampleProject.open();
    // The pane is looked up only after the switch to the Pro state.
    JpaToolWindowStateManager.getInstance().switchState(project, ProJpaState.ID);
    HProjectViewPane pane = (HProjectViewPane)ProjectView.getInstance(project).getProjectViewPaneById(JpaProjectViewPane.ID);
    pane.createComponent();

    AbstractTreeNode<?> root = pane.getRootNode();
    // assertEquals on a list also checks the order of the three root sections.
    assertEquals(List.of("Persistence units", "Liquibase", "DB connections"), texts(pane, root));
    AbstractTreeNode<?> unit = child(pane, child(pane, root, "Persistence units"), "Default");
    // containsAll lets the unit hold more nodes and ignores their order.
    assertTrue(texts(pane, unit).containsAll(List.of("JPA Converters", "Customer", "Order", "OrderLine", "Product")));
    AbstractTreeNode<?> customer = child(pane, unit, "Customer");
    assertEquals(List.of("Address", "Order"), texts(pane, child(pane, customer, "Refers to")));
    assertEquals(List.of("Order"), texts(pane, child(pane, customer, "Referenced by")));
    assertEquals(List.of("CustomerRepository"), texts(pane, child(pane, customer, "Repositories")));
    AbstractTreeNode<?> order = child(pane, child(pane, customer, "Referenced by"), "Order");
    // Order's children are read here through the pane; the check below asks the node directly, and
    // both must come to two.
    assertEquals(List.of("Customer", "Shipment"), texts(pane, order));
    // A tree update asks the node for its children again.
    assertEquals(2, order.getChildren().size());

    // Changing the virtual file system needs a write action; the new file gets INVOICE's text as
    // UTF-8 bytes.
    WriteAction.run(() -> unit.getProject().getBaseDir().findFileByRelativePath("src/main/java/com/example/shop")
      .createChildData(this, "Invoice.java").setBinaryContent(INVOICE.getBytes(StandardCharsets.UTF_8)));
    // Refresh is run by its action id at the toolbar's place, and the pane supplies the data
    // context.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.action.RefreshJpaStructureAction"),
                                     "JpaStructureToolBar", pane::getData));
    // The path is walked again from the current root, so the check sees the rebuilt tree and not
    // the nodes held from before.
    assertTrue(texts(pane, child(pane, child(pane, pane.getRootNode(), "Persistence units"), "Default")).contains("Invoice"));
  }

  private static AbstractTreeNode<?> child(HProjectViewPane pane, AbstractTreeNode<?> node, String text) {
    // orElseThrow fails the test at the step whose label is missing, with NoSuchElementException.
    return pane.getChildren(node).stream().filter(c -> text.equals(c.getPresentation().getPresentableText())).findFirst().orElseThrow();
  }

  private static List<String> texts(HProjectViewPane pane, AbstractTreeNode<?> node) {
    // Labels come back in the pane's order, which the assertEquals checks rely on.
    return pane.getChildren(node).stream().map(c -> c.getPresentation().getPresentableText()).toList();
  }
}
