// Stand-in for the IntelliJ Platform's ProjectViewTree: the Swing tree of a project view pane.
package com.intellij.ide.projectView.impl;

import com.intellij.ui.treeStructure.Tree;

import javax.swing.tree.TreeModel;

public class ProjectViewTree extends Tree {
  public ProjectViewTree(TreeModel model) {
    super(model);
  }
}
