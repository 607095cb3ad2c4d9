package com.intellij.jpa.jpb.model.action;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.DataKey;

/**
 * Data that the JPA Structure tree gives to the actions run from it.
 */
public final class StructureKeys {
  /**
   * The selected node of the structure tree.
   */
  public static final DataKey<AbstractTreeNode<?>> STRUCTURE_NODE = DataKey.create("jpb.structure.node");

  private StructureKeys() {
  }
}
