/*
 * Confirmation dialog showing a message and a safe-delete checkbox whose state is remembered
 * across uses through application-wide properties. Confirming stores the checkbox state and
 * reports it through the exit code, so callers must inspect the exit code, not just whether OK was
 * pressed.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributeDeleteDialog extends HDialogWrapper {
  /**
   * Property key for the remembered checkbox state; an absent or non-true value leaves the box
   * unchecked.
   */
  public static final String ATTRIBUTE_SAFE_DELETE = "AttributeDeleteDialog.safeDelete";
  /**
   * Exit code returned instead of OK_EXIT_CODE when safe delete was chosen; it differs from the
   * standard OK and cancel codes.
   */
  public static final int SAFE_DELETE_CODE = 10;
  private final @NlsContexts.Label String message;
  private JBCheckBox safeDeleteField;
  private final PropertiesComponent propertiesComponent;

  public AttributeDeleteDialog(@NotNull Project project, @NlsContexts.Label String message) {
    super(project);
    this.message = message;
    propertiesComponent = PropertiesComponent.getInstance();
    // init builds the center panel, so message must be set before this call, and safeDeleteField
    // exists only after it.
    init();
    setTitle(JpaBuddyBundle.message("ConfirmDialog.title"));
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    JPanel centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(10)));
    JBLabel messageLab = new JBLabel(message);
    centerPanel.add(messageLab, BorderLayout.CENTER);
    safeDeleteField = new JBCheckBox(JpaModelBundle.message("AttributeDeleteDialog.safeDeleteField"));
    safeDeleteField.setSelected(propertiesComponent.isTrueValue(ATTRIBUTE_SAFE_DELETE));
    centerPanel.add(safeDeleteField, BorderLayout.SOUTH);
    return centerPanel;
  }

  @Override
  protected void doOKAction() {
    boolean safeDelete = safeDeleteField.isSelected();
    // Persisted before closing so the next dialog opens with the same choice.
    propertiesComponent.setValue(ATTRIBUTE_SAFE_DELETE, safeDelete);
    int exitCode = safeDelete ? SAFE_DELETE_CODE : OK_EXIT_CODE;
    close(exitCode);
  }
}
