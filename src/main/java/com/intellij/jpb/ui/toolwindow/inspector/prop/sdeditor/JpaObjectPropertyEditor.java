/*
 * Edits an object property through a link instead of an input field. Clicking the link runs the
 * SdObjectModelItem's action, takes its return value as the new value, stops editing and refreshes
 * the caption. Any other item type gets an error notification instead. setProperty loads the
 * cached value and updates the caption for each newly bound item.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem;
import com.intellij.notification.NotificationType;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for object properties. Instead of an editing component provides a link label that launches the action of the property item.
 */
public class JpaObjectPropertyEditor extends JpaBaseComponentEditor {

  protected final JPanel myPanel;
  /**
   * The caption is computed when the field is created; setProperty and afterCommitAction reset it
   * once an item is bound.
   */
  protected final LinkLabel<JpaObjectPropertyEditor> editLink = new LinkLabel<>(getEditBtnCaption(), null);
  private Object myValue;

  public JpaObjectPropertyEditor() {
    super();
    LinkListener<JpaObjectPropertyEditor> linkListener = (aSource, aLinkData) -> {
      if (myPropertyItem instanceof SdObjectModelItem) {
        // Whatever the action returns, null included, becomes the committed value.
        Object newValue = ((SdObjectModelItem)myPropertyItem).actionPerformed();
        afterCommitAction(newValue);
      } else {
        HNotificationManager.getInstance(myPropertyItem.getProject()).showNotification(
          JpaBuddyBundle.message("notification.content.incorrect.property.type.for.object.editor"), NotificationType.ERROR);
      }
    };
    // Registers the listener with this editor passed as the link data.
    editLink.setListener(linkListener, this);
    myPanel = new JBPanel<>(new BorderLayout()) {
      @Override
      public Insets getInsets() {
        // 1 pixel top and bottom and 2 pixels left and right, scaled by JBUI.
        return JBUI.insets(1, 2);
      }
    };
    myPanel.add(editLink, BorderLayout.LINE_START);
  }

  @Nls
  private String getEditBtnCaption() {
    // Items other than SdObjectModelItem get the generic edit caption.
    return myPropertyItem instanceof SdObjectModelItem ? ((SdObjectModelItem)myPropertyItem).getEditBtnCaption() : JpaBuddyBundle.message("action.edit.lowercase");
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  @Nullable
  public Object getValue() {
    return myValue;
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    super.setProperty(propertyItem);
    myValue = myPropertyItem.getCachedValue();
    editLink.setText(getEditBtnCaption());
  }

  /**
   * myValue is set before stopEditing, and the caption is refreshed afterwards because the item's
   * action may have changed it.
   */
  private void afterCommitAction(Object value) {
    myValue = value;
    stopEditing(value);
    editLink.setText(getEditBtnCaption());
  }
}
