/*
 * Shows inheritance types in a combo box, with the null entry drawn in gray as a default label
 * naming defaultType. defaultType starts as SINGLE_TABLE and can be changed with setDefaultType.
 * Because the renderer is an inner class, it reads defaultType each time it paints, so a change
 * appears on the next repaint.
 */
package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.model.Entity.InheritanceType;
import com.intellij.jpa.jpb.model.ui.propertyform.FormComboBox;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.jgoodies.binding.value.ValueModel;

import java.util.List;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class InheritanceField extends FormComboBox<InheritanceType> {

  private InheritanceType defaultType = InheritanceType.SINGLE_TABLE;

  public InheritanceField(List<InheritanceType> options,
                          ValueModel valueModel,
                          ValueModel triggerChannel,
                          Runnable triggerCommit) {
    super(options, valueModel, triggerChannel, triggerCommit);
    setRenderer(new EmptyTextListCellRenderer());
  }

  public void setDefaultType(InheritanceType defaultType) {
    this.defaultType = defaultType;
  }

  private class EmptyTextListCellRenderer extends ColoredListCellRenderer<InheritanceType> {
    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends InheritanceType> list,
                                         InheritanceType value, int index,
                                         boolean selected, boolean hasFocus) {
      // A null value stands for no explicit choice, so it is drawn as the gray default label
      // instead of a type name.
      if (value == null) {
        append(JpaBuddyBundle.message("InheritanceField.default", defaultType), SimpleTextAttributes.GRAY_ATTRIBUTES);
      }
      else {
        append(value.toString());
      }
    }
  }
}
