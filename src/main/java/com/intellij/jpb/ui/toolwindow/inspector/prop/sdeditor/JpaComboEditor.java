/*
 * Lets a table cell edit a property by picking from a combo box whose entries are display strings,
 * each mapped back to an option value in the options map. When editing starts, the combo first
 * shows the options from the last load while a progress bar sits in the popup. Fresh options are
 * then loaded in a non-blocking read action, and on the UI thread the callback refills the map,
 * rebinds the property through setProperty, starts cell editing and reopens the popup. Each
 * selection change goes through validate, and only a valid selection replaces myValue, which
 * stopEditing commits when the popup closes. The activating flag mutes selectionChanged while the
 * items are being rebuilt.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.basic.ComboPopup;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for property values selected from a ComboBox of options
 */
public class JpaComboEditor extends JpaBaseComponentEditor {
  /**
   * Holds display strings, not option values; getValueBySelection maps a chosen string back to its
   * value.
   */
  protected final ComboBox<String> myComboBox;
  /**
   * Starts as the property's cached value in setProperty and changes only when a selection passes
   * validate; it is the value committed when the popup closes.
   */
  private Object myValue;
  /**
   * Maps each option value to its display string; LinkedHashMap keeps the order the entries were
   * put in, which is the order items are added to the combo.
   */
  private Map<Object, String> options = new LinkedHashMap<>();
  /**
   * Messages from the previous validate call, compared with the new ones to find which messages
   * have gone away.
   */
  private List<ValidationInfo> myInfo = new ArrayList<>();
  /**
   * True while items are removed, added and selected, since those calls fire action events that
   * would otherwise run selectionChanged and overwrite myValue.
   */
  private boolean activating = false;
  private final PopupMenuListenerAdapter myPopupListener = new PopupMenuListenerAdapter() {
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      // Any popup close ends editing with the last valid value, including a dismissal without
      // choosing anything.
      stopEditing(myValue);
    }
  };

  public JpaComboEditor() {
    super();
    myComboBox = new ComboBox<>();
    myComboBox.addActionListener(this::selectionChanged);
    myComboBox.setRenderer(new ComboBoxRenderer());
    // Returning -1 turns off the combo's built-in jump-by-key, so typed keys go only to the speed
    // search installed below.
    myComboBox.setKeySelectionManager((aKey, aModel) -> -1);
    ComboboxSpeedSearch.installOn(myComboBox);
  }

  private void selectionChanged(ActionEvent actionEvent) {
    if (activating) {
      return;
    }
    String selection = (String)myComboBox.getSelectedItem();
    // An invalid selection leaves myValue as it was, so closing the popup commits the previous
    // valid value.
    if (validate(selection)) {
      myValue = getValueBySelection(selection);
    }
  }

  @NotNull
  public Component getTableCellEditorComponent(@NotNull JTable table, @NotNull Object value, boolean isSelected, int row, int column) {
    // Stays true until setProperty runs in the asynchronous callback below.
    activating = true;
    InspectorModelItem<?, ?> propertyItem = (InspectorModelItem<?, ?>)value;
    myComboBox.removeAllItems();
    // Shown inside the popup while the options load and removed again in the callback.
    JProgressBar progressIndicator = createProgressIndicator();
    ComboPopup myPopup = myComboBox.getPopup();
    if (myPopup instanceof JPopupMenu myMenu) {
      myMenu.add(progressIndicator);
    }
    options.values().forEach(myComboBox::addItem);
    myComboBox.setSelectedItem(myValue);
    // coalesceBy(this) lets a newer request from this editor replace a pending one, so only the
    // latest callback runs; an item that is not an OptionsTableItem yields null, which leaves the
    // options empty.
    ReadAction.nonBlocking(() -> propertyItem instanceof OptionsTableItem ? ((OptionsTableItem<?>)propertyItem).getOptionsToPresentation() : null)
             .coalesceBy(this).finishOnUiThread(ModalityState.current(),
                                                result -> {
                                                  options.clear();
                                                  if (result != null) {
                                                    options.putAll(result);
                                                  }
                                                  // setProperty rebuilds the items from the refreshed
                                                  // map and clears activating.
                                                  setProperty(propertyItem);
                                                  startCellEditing(table, row);
                                                  if (myPopup instanceof JPopupMenu myMenu) {
                                                    myMenu.remove(progressIndicator);
                                                    myMenu.show();
                                                    // Packing after show resizes the popup to the new
                                                    // items now that the progress bar is gone.
                                                    myMenu.pack();
                                                  }
                                                }).submit(AppExecutorUtil.getAppExecutorService());
    // Returns the combo at once; its items are filled in when the read action finishes.
    return getComponent();
  }

  @NotNull
  private static JProgressBar createProgressIndicator() {
    JProgressBar progressIndicator = new JProgressBar(0);
    progressIndicator.setIndeterminate(true);
    progressIndicator.setOpaque(false);
    UIUtil.applyStyle(UIUtil.ComponentStyle.REGULAR, progressIndicator);
    progressIndicator.setEnabled(true);
    return progressIndicator;
  }

  @Nullable
  private Object getValueBySelection(String selection) {
    if (selection == null) {
      return null;
    }
    for (Map.Entry<Object, String> entry : options.entrySet()) {
      if (Objects.equals(entry.getValue(), selection)) {
        return entry.getKey();
      }
    }
    return selection;
  }

  @NotNull
  public JComponent getComponent() {
    return myComboBox;
  }

  @Nullable
  public Object getValue() {
    return myValue;
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    activating = true;
    super.setProperty(propertyItem);
    myComboBox.removeAllItems();
    Object propValue = myPropertyItem.getCachedValue();
    myValue = propValue;

    // An item's own renderer replaces the ComboBoxRenderer set in the constructor.
    if (propertyItem instanceof OptionsTableItem<?> optionsPropertyItem && optionsPropertyItem.getRenderer() != null) {
      myComboBox.setRenderer((javax.swing.ListCellRenderer)optionsPropertyItem.getRenderer());
    }
    options.values().forEach(myComboBox::addItem);
    // Removing before adding keeps repeated setProperty calls from registering the listener twice,
    // which would call stopEditing twice per close.
    myComboBox.removePopupMenuListener(myPopupListener);
    myComboBox.addPopupMenuListener(myPopupListener);
    // Selects the display string of the cached value, falling back to toString when it is not an
    // option key: value 5 with no entry shows "5".
    String selected = propValue != null ? options.getOrDefault(propValue, propValue.toString()) : null;
    myComboBox.setSelectedItem(selected);
    activating = false;
  }

  /**
   * Returns true when the property item reports no problems; if the messages equal the previous
   * ones it returns early without touching any validators.
   */
  protected boolean validate(@Nullable Object newValue) {
    List<ValidationInfo> info = ContainerUtil.map(myPropertyItem.validate(newValue), item -> new ValidationInfo(item, myComboBox));
    List<ValidationInfo> corrected;
    if (myInfo.equals(info)) {
      return info.isEmpty();
    } else {
      // Previous messages missing from the new list, whose validators must be cleared.
      corrected = ContainerUtil.filter(myInfo, item -> !info.contains(item));
    }

    ApplicationManager.getApplication().invokeLater(() ->
      corrected.stream()
        .filter(vi -> vi.component != null)
        .map(vi -> ComponentValidator.getInstance(vi.component))
        .filter(Optional::isPresent)
        .forEach(c -> c.get().updateInfo(null)));

    myInfo = info;
    // The lambda reads myInfo when it runs, so it shows the list from the most recent validate
    // call.
    ApplicationManager.getApplication().invokeLater(() -> myInfo.forEach(vi -> {
      if (vi.component != null) {
        // Installs a validator on first use, with this editor as its parent disposable.
        ComponentValidator v = ComponentValidator.getInstance(vi.component).orElseGet(() -> new ComponentValidator(this).installOn(vi.component));
        v.updateInfo(vi);
      }
    }));

    return myInfo.isEmpty();
  }

  /**
   * The renderer for text representation of values in the combobox popup.
   */
  private class ComboBoxRenderer extends ColoredListCellRenderer<String> {
    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends String> list, @Nls String value, int index, boolean selected, boolean hasFocus) {
      if (value == null) {
        return;
      }
      // Items that are not OptionsTableItem show the raw string; an OptionsTableItem formats the
      // cell itself.
      if (!(myPropertyItem instanceof OptionsTableItem)) {
        append(value);
        return;
      }

      ((OptionsTableItem)myPropertyItem).customizeCellRenderer(this, value);
    }
  }
}
