package com.intellij.jpa.jpb.model.ui.entity;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.openapi.project.Project;
import com.intellij.jpa.jpb.model.util.JpaUiUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A choice among entities (or embeddables, mapped superclasses: whatever the caller offers), shown by name, with
 * an empty choice first when "no entity" is allowed.
 */
public class JpaEntityComboBox extends ComboBox<Entity> {
  protected final Project project;
  private boolean myAvailableNull;

  public JpaEntityComboBox(@NotNull Project project) {
    this.project = project;
    setRenderer(SimpleListCellRenderer.create("", entity -> entity == null ? "" : entity.getName()));
  }

  /** Whether an empty choice heads the items set next. */
  public void setAvailableNull(boolean availableNull) {
    myAvailableNull = availableNull;
  }

  public void setItems(@NotNull List<? extends Entity> items) {
    setItems(items, myAvailableNull);
  }

  /** Offers the entities (after an empty choice when nullable); the selected entity stays selected when offered. */
  public void setItems(@NotNull List<? extends Entity> items, boolean nullable) {
    myAvailableNull = nullable;
    Entity selected = getItem();
    DefaultComboBoxModel<Entity> model = new DefaultComboBoxModel<>();
    if (nullable) model.addElement(null);
    for (Entity item : items) model.addElement(item);
    setModel(model);
    if (selected != null) selectEntity(selected);
    else if (!nullable && model.getSize() > 0) setSelectedIndex(0);
  }

  /** Selects the offered entity with the same class name; an entity not offered leaves the selection. */
  public void selectEntity(@Nullable Entity entity) {
    selectByFqn(entity == null ? null : entity.getFqn());
  }

  public void selectByFqn(@Nullable String fqn) {
    for (int i = 0; i < getItemCount(); i++) {
      Entity item = getItemAt(i);
      if (item == null ? fqn == null : Objects.equals(item.getFqn(), fqn)) {
        setSelectedIndex(i);
        return;
      }
    }
  }

  /** Shows an entity by class name with its icon, and its package greyed after it. */
  public static class EntityFieldRender extends ColoredListCellRenderer<Entity> {
    public EntityFieldRender(@NotNull Project project) {
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends Entity> list, Entity value, int index, boolean selected, boolean hasFocus) {
      if (value == null) return;
      setIcon(JpaUiUtil.INSTANCE.getIconForEntity(value));
      append(value.getClassName());
      append(" (" + value.getPackageName() + ")", SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
  }
}
