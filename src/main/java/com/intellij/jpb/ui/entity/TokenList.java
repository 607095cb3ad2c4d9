/*
 * Shows an editable list of string tokens: a caption, an add button, and a vertical panel of rows,
 * each holding a text field and a remove button. The list field and listPanel are kept in step,
 * because addEntry appends to both and removeEntry removes from both. getValues reads the current
 * texts in row order.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.util.IconUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.jetbrains.annotations.Nls;

public class TokenList extends StudioMigPanel {
  private final List<ListEntry> list = new ArrayList<>();
  private final JPanel listPanel;

  public TokenList(@NlsContexts.Label String caption, Collection<String> data) {
    this.add(new JBLabel(caption), new CC().width("100%"));

    JButton button = new JButton(IconUtil.getAddIcon());
    // The add button appends an empty row. updateUI is needed so the new row appears in the panel
    // that is already shown.
    button.addActionListener(e -> {
      addEntry("");
      updateUI();
    });
    this.add(button, new CC().wrap().gapRight("5px"));

    listPanel = new JPanel(new VerticalLayout(0));
    this.add(listPanel, new CC().span().width("100%"));

    // Initial rows are added while the panel is still being built, so no updateUI call is made
    // here.
    for (@Nls String value : data) {
      addEntry(value);
    }
  }

  public void removeEntry(ListEntry entry) {
    list.remove(entry);
    listPanel.remove(entry);
    updateUI();
  }

  /**
   * Rows with empty text are dropped, so a row that was added but never typed into adds no value.
   */
  public List<String> getValues() {
    return list.stream()
      .map(ListEntry::getValue)
      .filter(StringUtil::isNotEmpty)
      .collect(Collectors.toList());
  }

  private void addEntry(@Nls String value) {
    ListEntry entry = new ListEntry(this, value);
    list.add(entry);
    listPanel.add(entry);
  }

  private static class ListEntry extends JPanel {
    private final JBTextField textField;

    public ListEntry(TokenList list, @Nls String value) {
      super(new BorderLayout());

      textField = new JBTextField(value);
      this.add(textField, BorderLayout.CENTER);

      JButton button = new JButton(IconUtil.getRemoveIcon());
      // Each row keeps a reference to its owning TokenList, so its remove button can take the row
      // out of both the list and the panel.
      button.addActionListener(e -> list.removeEntry(this));
      this.add(button, BorderLayout.EAST);
    }

    public String getValue() {
      return textField.getText();
    }
  }
}
