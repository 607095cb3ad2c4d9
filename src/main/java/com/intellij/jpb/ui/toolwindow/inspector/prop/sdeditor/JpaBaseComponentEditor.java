package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpa.jpb.model.ui.ptable.BaseComponentEditor;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;

/**
 * Base component editor which related to InspectorModelItem - uses it as the property item.
 */
public abstract class JpaBaseComponentEditor extends BaseComponentEditor<InspectorModelItem<?,?>> {
}
