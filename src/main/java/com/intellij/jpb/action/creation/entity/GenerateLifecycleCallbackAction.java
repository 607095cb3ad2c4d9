/*
 * Editor action that offers the entity lifecycle callback items from ItemComponentsStore under a
 * localized popup title; its handler supplies only the items and title that its palette base class
 * works with.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction;
import com.intellij.jpb.action.PaletteCodeInsightActionHandler;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenerateLifecycleCallbackAction extends EntityGenerateAction {
    protected GenerateLifecycleCallbackAction() {
        super(new MyCodeInsightActionHandler());
    }

    private static class MyCodeInsightActionHandler extends PaletteCodeInsightActionHandler {
        @Override
        @NotNull public List<Item> getPaletteItems() {
            // The raw List local lets the store's list be returned as List<Item> without a
            // compile-time element check.
            List list = ItemComponentsStore.LIFECYCLE_CALLBACK_ITEMS;
            return list;
        }

        @Override
        @Nullable public String getPopupTitle() {
            return JpaBuddyBundle.message("popup.title.lifecycle.callback");
        }
    }
}
