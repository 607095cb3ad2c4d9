/*
 * Project view pane that shows the JPA structure tree: it supplies the tree structure, identity,
 * icon and weight, and replaces the default tree context menu with its own action group.
 * File-change updates wait until a background read action has checked whether the project uses
 * JPA. A Select In target mirrors the pane's title, id and weight so that selection can be routed
 * to this pane.
 */
package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.ide.SelectInTarget;
import com.intellij.ide.impl.ProjectViewSelectInTarget;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.JpbIcons;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.ui.PopupHandler;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class JpaProjectViewPane extends HProjectViewPane {

  /**
   * Also passed to the superclass by JpaStructureTreeStructure and returned as the minor view id
   * of the Select In target, so all three must agree.
   */
  public static final String ID = "jpabProjectView";
  @Nls private static final String NAME = JpaBuddyBundle.message("jpaBuddy.title");

  public JpaProjectViewPane(Project project) {
    super(project);
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return JpbIcons.MinimalisticMode;
  }

  @Override
  public boolean isInitiallyVisible() {
    return false;
  }

  @NotNull
  @Override
  protected ProjectAbstractTreeStructureBase createStructure() {
    return new JpaStructureTreeStructure(myProject);
  }

  @NotNull
  @Override
  public String getTitle() {
    return NAME;
  }

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @Override
  public int getWeight() {
    return 2;
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "JpabPane";
  }

  @Override
  public @NotNull SelectInTarget createSelectInTarget() {
    return new MyProjectViewSelectInTarget();
  }

  @Override
  @NotNull
  protected ProjectViewTree createTree(@NotNull DefaultTreeModel treeModel) {
    ProjectViewTree tree = super.createTree(treeModel);
    // setTransferHandler replaces any handler the tree already had, so drag and drop in this tree
    // goes through JpaNodeTransferHandler.
    tree.setTransferHandler(new JpaNodeTransferHandler(tree, myProject));
    return tree;
  }

  /**
   * Has an empty body, so calling it sets up nothing; transfers in this tree rely on the handler
   * set in createTree.
   */
  protected void enableDnD() {
  }
  
  @Override
  @NotNull
  public JComponent createComponent() {
    JComponent component = super.createComponent();
    // Must run after super.createComponent, because the popup setup works on the tree that the
    // superclass builds there.
    setUpTreePopUp();
    return component;
  }

  private void setUpTreePopUp() {
    removeDefaultTreePopUp();
    PopupHandler.installPopupMenu(getTree(), getTreePopupGroup(), ActionPlaces.getActionGroupPopupPlace("JpaStructurePopup"));
  }

  private ActionGroup getTreePopupGroup() {
    return (ActionGroup)ActionManager.getInstance().getAction("com.intellij.jpb.structure.popup");
  }

  private void removeDefaultTreePopUp() {
    // Removes only the first PopupHandler found among the tree's mouse listeners; if there is
    // none, nothing is removed before the new popup is installed.
    Arrays.stream(getTree().getMouseListeners())
      .filter(l -> l instanceof PopupHandler)
      .findAny()
      .ifPresent(l -> getTree().removeMouseListener(l));
  }

  @Override
  protected void doEnqueuedUpdate(@NotNull List<? extends VFileEvent> events) {
    // The check runs off the UI thread as a non-blocking read. coalesceBy(this) lets a newer
    // submission for this pane replace one that is still pending, and the superclass update then
    // runs on the UI thread under any modality state.
    ReadAction.nonBlocking(() -> JpaUtils.isJpaProject(myProject, null))
      .coalesceBy(this)
      .finishOnUiThread(ModalityState.any(), isJpa -> super.doEnqueuedUpdate(events))
      .submit(AppExecutorUtil.getAppExecutorService());
  }

  /**
   * Reports this pane's weight, title and id so that Select In opens this pane; the int weight 2
   * is widened to 2.0f.
   */
  private class MyProjectViewSelectInTarget extends ProjectViewSelectInTarget implements DumbAware {
    private MyProjectViewSelectInTarget() {
      super(JpaProjectViewPane.this.myProject);
    }

    @Override
    public float getWeight() {
      return JpaProjectViewPane.this.getWeight();
    }

    @Override
    public String toString() {
      return JpaProjectViewPane.this.getTitle();
    }

    @Override
    public String getMinorViewId() {
      return JpaProjectViewPane.this.getId();
    }
  }
}
