package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field that completes from a list of names (tables, columns, sequences), with a button that shows
 * the whole list to pick from. A name may be qualified by its schema ("schema.table").
 */
public class TextFieldWithAutoCompletionWithPopupButton extends JPanel implements TextAccessor {
  private final TextFieldWithAutoCompletion<String> field;
  private List<String> autoCompletionItems = new ArrayList<>();

  public TextFieldWithAutoCompletionWithPopupButton(@NotNull Project project) {
    super(new BorderLayout());
    field = TextFieldWithAutoCompletion.create(project, List.of(), true, null);
    JButton button = new JButton(AllIcons.General.ArrowDown);
    button.addActionListener(e -> JBPopupFactory.getInstance().createPopupChooserBuilder(autoCompletionItems)
      .setItemChosenCallback(field::setText).createPopup().showUnderneathOf(this));
    add(field, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
  }

  public @NotNull TextFieldWithAutoCompletion<String> getField() {
    return field;
  }

  @Override
  public @NotNull String getText() {
    return field.getText();
  }

  @Override
  public void setText(@Nullable String text) {
    field.setText(text);
  }

  public @NotNull Collection<String> getAutoCompletionItems() {
    return autoCompletionItems;
  }

  public void setAutoCompletionItems(@NotNull Collection<String> items) {
    autoCompletionItems = new ArrayList<>(items);
    field.setVariants(autoCompletionItems);
  }

  /** The schema the text names before its last dot, or null. */
  public @Nullable String getSchemaName() {
    String text = getText().trim();
    int dot = text.lastIndexOf('.');
    return dot > 0 ? text.substring(0, dot) : null;
  }
}
