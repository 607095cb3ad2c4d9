/*
 * Edits a text property through an auto-complete combo box whose suggestions and row rendering
 * come from the property item. setProperty replaces the suggestion list each time a property is
 * bound, and the renderer reads the current item when it paints, so both follow the latest
 * setProperty call.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColoredListCellRenderer;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * An editor built on {@link SdAutoCompleteComboBoxWithActions}.
 */
public class JpaAutoCompleteComboboxEditorWithActions extends TextFieldEditor<SdAutoCompleteComboBoxWithActions> {

  public JpaAutoCompleteComboboxEditorWithActions(@NotNull Project project) {
    super(project);
  }

  @Override
  protected SdAutoCompleteComboBoxWithActions createEditorComponent() {
    SdAutoCompleteComboBoxWithActions item = new SdAutoCompleteComboBoxWithActions(project, this,
        JpaBuddyBundle.message("action.select.item.text"));
    item.setRenderer(new ComboBoxRenderer());
    return item;
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    super.setProperty(propertyItem);
    // Only an OptionsTableItem supplies choices. Its presentation strings, the map's values rather
    // than its keys, become the suggestions, and any other item gets an empty list.
    Collection<String> propertyOptions = propertyItem instanceof OptionsTableItem
                                         ? ((OptionsTableItem) propertyItem).getOptionsToPresentation().values()
                                         : Collections.emptyList();
    editorComponent.setAutoCompletionItems(propertyOptions);
  }

  private class ComboBoxRenderer extends ColoredListCellRenderer<String> {

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends String> list,
                                         @Nls String value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
      // A null entry draws nothing instead of being passed to append.
      if (value == null) {
        return;
      }

      // Plain items show the raw string; an OptionsTableItem decides its own text and styling for
      // the value.
      if (!(myPropertyItem instanceof OptionsTableItem)) {
        append(value);
      } else {
        ((OptionsTableItem) myPropertyItem).customizeCellRenderer(this, value);
      }
    }
  }

}
