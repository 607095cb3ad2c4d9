/*
 * Declares an empty marker interface; implementing it adds only the type tag.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type;

public interface BooleanTableItem {

}
