package com.intellij.jpa.jpb.model.ui.dialog;

import com.intellij.openapi.project.Project;
import kotlin.Pair;
import com.intellij.psi.PsiDirectory;
import com.intellij.ui.components.JBLabel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that creates something in a directory from a grid of labelled rows. Subclasses add the
 * rows in {@link #setupComponents()} (rows added with a key can later be shown, hidden, enabled or
 * disabled by that key) and build the result in {@link #createResult()}, which runs on OK.
 * {@link #showAndGetResult()} returns it, or null when the dialog was cancelled.
 */
public abstract class StudioElementCreationGridDialog<T> extends HDialogWrapper {
  protected final PsiDirectory directory;
  private final JPanel myMainPanel = new JPanel(new MigLayout(new LC().insets("0").hideMode(3).fillX()));
  private final Map<String, Pair<JBLabel, JComponent>> myRows = new LinkedHashMap<>();
  private @Nullable T myResult;

  protected StudioElementCreationGridDialog(@NotNull Project project, @NotNull PsiDirectory directory, @NotNull String title) {
    super(project);
    this.directory = directory;
    setTitle(title);
  }

  public @NotNull JPanel getMainPanel() {
    return myMainPanel;
  }

  /** The rows added with a key. */
  public @NotNull Map<String, Pair<JBLabel, JComponent>> getRows() {
    return myRows;
  }

  /** Adds the rows of the dialog. */
  protected void setupComponents() {
  }

  /** Builds what the dialog creates; runs when OK is pressed. */
  protected abstract @Nullable T createResult();

  @Override
  protected @Nullable JComponent createCenterPanel() {
    setupComponents();
    return myMainPanel;
  }

  /** Adds a row; its label and component. */
  public @NotNull Pair<JBLabel, JComponent> addComponent(@NotNull String label, @NotNull JComponent component) {
    return addComponent(label, component, null, new CC(), new CC());
  }

  /** Adds a row: the label, then the component across the rest of the row. */
  public void addComponent(@NotNull String label, @NotNull JComponent component, @Nullable String id) {
    addComponent(label, component, id, new CC(), new CC());
  }

  /** Adds a row with its own layout constraints for the label and for the component (which ends the row). */
  public void addComponent(@NotNull String label, @NotNull JComponent component, @NotNull CC labelConstraint, @NotNull CC constraint) {
    addComponent(label, component, null, labelConstraint, constraint);
  }

  /** Adds a row under a key (when given) with its own layout constraint for the component. */
  public void addComponent(@NotNull String label, @NotNull JComponent component, @Nullable String id, @NotNull CC constraint) {
    addComponent(label, component, id, new CC(), constraint);
  }

  /** Adds a row under a key (when given) with its own layout constraints for the label and the component. */
  public @NotNull Pair<JBLabel, JComponent> addComponent(@NotNull String label, @NotNull JComponent component, @Nullable String id,
                                                         @NotNull CC labelConstraint, @NotNull CC constraint) {
    JBLabel jbLabel = new JBLabel(label);
    jbLabel.setLabelFor(component);
    myMainPanel.add(jbLabel, labelConstraint);
    myMainPanel.add(component, constraint.growX().pushX().wrap());
    Pair<JBLabel, JComponent> row = new Pair<>(jbLabel, component);
    if (id != null) myRows.put(id, row);
    return row;
  }

  /** Shows or hides the row with this key; unknown keys are ignored. */
  public void setVisible(@NotNull String id, boolean visible) {
    Pair<JBLabel, JComponent> row = myRows.get(id);
    if (row == null) return;
    row.getFirst().setVisible(visible);
    row.getSecond().setVisible(visible);
  }

  public void setEnabled(@NotNull String id, boolean enabled) {
    Pair<JBLabel, JComponent> row = myRows.get(id);
    if (row == null) return;
    row.getFirst().setEnabled(enabled);
    row.getSecond().setEnabled(enabled);
  }

  /** Lays the rows out again after they changed. */
  public void validate() {
    myMainPanel.revalidate();
    myMainPanel.repaint();
  }

  @Override
  protected void doOKAction() {
    myResult = createResult();
    super.doOKAction();
  }

  /** Shows the dialog; the created result when it was closed with OK, else null. */
  public @Nullable T showAndGetResult() {
    myResult = null;
    return showAndGet() ? myResult : null;
  }
}
