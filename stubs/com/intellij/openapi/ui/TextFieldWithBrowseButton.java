// Stand-in for the IntelliJ Platform's TextFieldWithBrowseButton: an extendable text field with a
// browse button whose icon and tooltip subclasses may change; its text is read and set as a TextAccessor.
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.ui.components.fields.ExtendableTextField;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> implements com.intellij.ui.TextAccessor {
  public TextFieldWithBrowseButton() {
    this((ActionListener)null, null);
  }

  /**
   * This stub ignores the parent Disposable argument, whereas in the IntelliJ Platform the field's
   * resources are released together with that parent.
   */
  public TextFieldWithBrowseButton(@Nullable ActionListener browseActionListener, @Nullable Disposable parent) {
    super(new ExtendableTextField(), browseActionListener);
    setButtonIcon(getDefaultIcon());
    getButton().setRolloverIcon(getHoveredIcon());
    getButton().setToolTipText(getIconTooltip());
  }

  protected @NotNull Icon getDefaultIcon() {
    return AllIcons.General.OpenDisk;
  }

  protected @NotNull Icon getHoveredIcon() {
    return AllIcons.General.OpenDiskHover;
  }

  protected @NotNull String getIconTooltip() {
    return getTooltip();
  }

  public @NotNull JTextField getTextField() {
    return getChildComponent();
  }

  public @NotNull String getText() {
    return getChildComponent().getText();
  }

  public void setText(@Nullable String text) {
    getChildComponent().setText(text);
  }

  public void setEditable(boolean editable) {
    getChildComponent().setEditable(editable);
  }
}
