/*
 * Lets an item expose an ordered set of choices together with display text for each one.
 * Implementors must supply only getOptions; presentation text, renderer, table customization and
 * strictness all fall back to defaults that an implementor may override.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.SimpleColoredComponent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OptionsTableItem<T> {

    /**
     * The order follows getOptions because of the LinkedHashMap, and two options that produce
     * equal text still stay separate keys.
     */
    default Map<T, String> getOptionsToPresentation() {
        Map<T, String> result = new LinkedHashMap<>();
        for (T t : getOptions()) {
            result.put(t, calculatePresentationText(t));
        }
        return result;
    }

    @NlsSafe
    default @Nullable String calculatePresentationText(@Nullable T value) {
        if (value == null) {
            return "";
        }
        // An enum shows its constant name, so any toString override on the enum is not used.
        if (value instanceof Enum<?>) {
            return ((Enum<?>) value).name();
        } else {
            return value.toString();
        }
    }

    LinkedHashSet<T> getOptions();

    default ListCellRenderer<?> getRenderer() {
        return null;
    }

  default boolean isCustomizeProcessTableRender() {
    return false;
  }

  default void customizeCellRenderer(@NotNull SimpleColoredComponent coloredComponent, @Nls @NotNull String value) {
    coloredComponent.append(value);
  }

  default boolean isStrict() {
    return true;
  }
}
