/*
 * Shows a bean's properties as label and field rows in a two-column panel, and keeps each row's
 * label and wrapped field by property id so rows can be hidden, disabled or marked required.
 * setBeanDataSource must run first: it creates the FormPresentationModel that the value accessors,
 * validateForm and triggerCommit all call into, so those calls fail with a NullPointerException
 * before it. Fields come from the AttributeFormFieldFactory and read and write the bean through
 * the presentation model's per-property value models. validateForm walks the rows in the order
 * they were added.
 */
package com.intellij.jpa.jpb.model.ui.entity.attr;

import com.intellij.jpa.jpb.model.ui.StudioMigLayout;
import com.intellij.jpa.jpb.model.ui.entity.attr.propertiespanel.fieldfactory.AttributeFormFieldFactory;
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel;
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel;
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A two-column form (label, field) over a bean: one row per property id, each field made by the
 * field factory and bound to the property's value model. Rows can be hidden, disabled or made
 * required; validation checks the visible rows.
 */
public class AttributeForm<B> extends JPanel {
  private final AttributeFormFieldFactory<B> fieldFactory;
  protected FormPresentationModel<B> presentationModel;
  /**
   * Insertion order follows the propertyIds given to setBeanDataSource, which sets the order of
   * getPropertyIds and of validation; a repeated id keeps its first position but the map then
   * holds only its later row.
   */
  protected final Map<String, Pair<JLabel, JComponentWrapper<JComponent>>> formFields = new LinkedHashMap<>();
  /**
   * Kept apart from formFields, so marks survive setBeanDataSource and may name ids that have no
   * row.
   */
  private final Set<String> requiredFields = new HashSet<>();

  public AttributeForm(AttributeFormFieldFactory<B> fieldFactory) {
    // Wrapping after two components pairs each label with its field on one row; only column 1 (the
    // fields) grows, and hide mode 3 makes a hidden row take no space at all.
    super(new StudioMigLayout(new LC().insets("0px").wrapAfter(2).fillX().hideMode(3), new AC().grow(100, 1), new AC()));
    this.fieldFactory = fieldFactory;
  }

  /** Binds the form to the bean and builds one row for each property id, in the given order. */
  public void setBeanDataSource(Project project, B bean, List<String> propertyIds) {
    // Old rows are removed first, so calling this again replaces the form rather than appending to
    // it.
    removeAllFields();
    presentationModel = new FormPresentationModel<>(bean);
    for (String propertyId : propertyIds) {
      JComponentWrapper<JComponent> field = fieldFactory.createComponent(presentationModel, propertyId);
      // The factory may return null or a wrapper without a component; such a property gets no row,
      // so getField returns null for it and validateForm skips it.
      if (field != null && field.getComponent() != null) {
        attachField(propertyId, field);
      }
    }
    // Rows were added and removed after layout, so the panel must lay itself out again.
    revalidate();
  }

  protected void attachField(String propertyId, JComponentWrapper<JComponent> field) {
    JLabel label = new JLabel(getFieldName(propertyId));
    add(label);
    // The label is added just before its field, which is what keeps the wrap-after-two pairing
    // aligned.
    add(field.getComponent(), "growx");
    formFields.put(propertyId, new Pair<>(label, field));
  }

  protected void removeAllFields() {
    for (Pair<JLabel, JComponentWrapper<JComponent>> row : formFields.values()) {
      remove(row.first);
      remove(row.second.getComponent());
    }
    formFields.clear();
  }

  /**
   * Subclasses can override this for other label text; it is also the message of the missing-value
   * error in validateForm.
   */
  public String getFieldName(String propertyId) {
    return propertyId;
  }

  public Collection<String> getPropertyIds() {
    return new ArrayList<>(formFields.keySet());
  }

  /**
   * The presentation model creates a value model on first request, so this works even for ids that
   * have no row.
   */
  public @NotNull FormValueModel getValueModel(String propertyId) {
    return presentationModel.getModel(propertyId);
  }

  @SuppressWarnings("unchecked")
  public <T> T getPropertyValue(String propertyId) {
    return (T)presentationModel.getValue(propertyId);
  }

  public void setPropertyValue(String propertyId, Object value) {
    presentationModel.setValue(propertyId, value);
  }

  public @Nullable JComponent getField(String propertyId) {
    Pair<JLabel, JComponentWrapper<JComponent>> row = formFields.get(propertyId);
    return row == null ? null : row.second.getComponent();
  }

  public @NotNull JComponent getFieldNN(String propertyId) {
    // Throws NullPointerException naming the property when it has no row.
    return Objects.requireNonNull(getField(propertyId), () -> "No field for property '" + propertyId + "'");
  }

  public void setVisibleField(String propertyId, boolean visible) {
    Pair<JLabel, JComponentWrapper<JComponent>> row = formFields.get(propertyId);
    if (row == null) return;
    row.first.setVisible(visible);
    row.second.getComponent().setVisible(visible);
  }

  /**
   * An id without a row counts as hidden; only the field's own visibility flag is checked, not its
   * parents'.
   */
  public boolean isVisibleField(String propertyId) {
    JComponent field = getField(propertyId);
    return field != null && field.isVisible();
  }

  public void setEnabledField(String propertyId, boolean enabled) {
    Pair<JLabel, JComponentWrapper<JComponent>> row = formFields.get(propertyId);
    if (row == null) return;
    row.first.setEnabled(enabled);
    row.second.getComponent().setEnabled(enabled);
  }

  public boolean isEnabledField(String propertyId) {
    JComponent field = getField(propertyId);
    return field != null && field.isEnabled();
  }

  /**
   * Only records the flag; it takes effect when validateForm runs.
   */
  public void setRequiredField(String propertyId, boolean required) {
    if (required) {
      requiredFields.add(propertyId);
    }
    else {
      requiredFields.remove(propertyId);
    }
  }

  /** Problems of the visible rows: a required row without a value, then the row's own validators. */
  public List<ValidationInfo> validateForm() {
    List<ValidationInfo> result = new ArrayList<>();
    for (String propertyId : formFields.keySet()) {
      // Hidden rows are skipped entirely, so neither the required check nor their validators apply
      // to them.
      if (!isVisibleField(propertyId)) continue;
      FormValueModel model = getValueModel(propertyId);
      Object value = model.getValue();
      // A blank string counts as missing: "  " fails, while "0" or Boolean false passes.
      if (requiredFields.contains(propertyId) && (value == null || value instanceof String s && s.isBlank())) {
        result.add(new ValidationInfo(getFieldName(propertyId), getField(propertyId)));
        // The row's validators are not run after a missing value, so each row adds at most one
        // entry.
        continue;
      }
      // Yields only the first problem among the row's validators, or null.
      ValidationInfo info = model.validate();
      if (info != null) result.add(info);
    }
    return result;
  }

  /**
   * Fires the trigger channel so fields that buffer edits write them to the bean.
   */
  public void triggerCommit() {
    presentationModel.triggerCommit();
  }
}
