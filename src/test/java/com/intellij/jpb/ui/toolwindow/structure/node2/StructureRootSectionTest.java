/*
 * Registers a detected data store as a connection and then builds the structure's root section
 * directly, without a tool window. It checks the three section labels in order, then updates a
 * fresh presentation from the first connection node and reads the name and the JDBC URL.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The structure's root lists the persistence units and the DB connections, each connection with its URL.
 */
class StructureRootSectionTest {
  @Test
  void rootShowsUnitsAndConnections() {
    Project project = SampleProject.open();
    // Without a created connection the DB connections section would have no child to inspect.
    DataStoreManagerExtension.getInstance().createDataStore(project, DataSourceLoader.getInstance(project).getDetectedDataStores().get(0));

    List<AbstractTreeNode<?>> sections = List.copyOf(new StructureRootSection(project).getChildren());
    // The label of each section is the string form of its node value.
    assertEquals(List.of("Persistence units", "Liquibase", "DB connections"), sections.stream().map(n -> String.valueOf(n.getValue())).toList());

    // Index 2 is the DB connections section; its first child is the connection created above.
    AbstractTreeNode<?> connection = sections.get(2).getChildren().iterator().next();
    PresentationData presentation = new PresentationData();
    ((DataSourceSection)connection).update(presentation);
    assertEquals("application", presentation.getPresentableText());
    assertEquals("jdbc:h2:file:./data/shop", presentation.getLocationString());
  }
}
