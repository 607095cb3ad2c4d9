package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.EditorComboBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package name field: an editable combo box offering the packages recently chosen in fields with
 * the same recent key (remembered for the session) and other suggested packages.
 */
public class SPackageNameReferenceEditorCombo extends ComponentWithBrowseButton<EditorComboBox> {
  private static final Map<String, List<String>> RECENTS = new HashMap<>();
  private final @Nullable String myRecentKey;
  private final Set<String> myOptions = new LinkedHashSet<>();

  public SPackageNameReferenceEditorCombo(@Nullable String text, @NotNull Project project, @Nullable String recentKey,
                                          @NotNull String chooserTitle) {
    super(new EditorComboBox(text == null ? "" : text), null);
    myRecentKey = recentKey;
    getButton().setToolTipText(chooserTitle);
    getButton().setVisible(false);
    if (recentKey != null) {
      synchronized (RECENTS) {
        List<String> recent = RECENTS.get(recentKey);
        if (recent != null) addOptions(new ArrayList<>(recent), false);
      }
    }
    if (text != null && !text.isEmpty()) getChildComponent().setText(text);
  }

  /** The editable combo box holding the package name. */
  public @NotNull EditorComboBox getTextField() {
    return getChildComponent();
  }

  public @NotNull String getText() {
    return getChildComponent().getText();
  }

  public void setText(@Nullable String text) {
    getChildComponent().setText(text);
  }

  /** Offers the packages; with select, the first becomes the field's text. */
  public void addOptions(@NotNull List<String> packages, boolean select) {
    String text = getText();
    myOptions.addAll(packages);
    getChildComponent().setHistory(myOptions.toArray(String[]::new));
    getChildComponent().setText(select && !packages.isEmpty() ? packages.get(0) : text);
  }

  /** Remembers the package among the recent ones, first. */
  public void updateRecents() {
    if (myRecentKey == null || getText().isBlank()) return;
    synchronized (RECENTS) {
      List<String> recent = RECENTS.computeIfAbsent(myRecentKey, key -> new ArrayList<>());
      recent.remove(getText().trim());
      recent.add(0, getText().trim());
      if (recent.size() > 10) recent.remove(10);
    }
  }
}
