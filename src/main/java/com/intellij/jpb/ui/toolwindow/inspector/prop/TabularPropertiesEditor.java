/*
 * Shows a property table of inspector items for the current model and refreshes it when a message
 * arrives on the inspector refresher topic. Item loaders are collected from extensions when the
 * editor is built. On each sort request, the first loader that accepts the model produces the item
 * tree under a read action. The whole tree is then walked once to attach number validators to the
 * integer and long items.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.PTablePropertiesPanel;
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.InspectorItemLoader;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public class TabularPropertiesEditor extends PTablePropertiesPanel {
    /**
     * Holds the loaders in the order the extension point returns them, and that order decides
     * which loader wins in getItems.
     */
    private final List<InspectorItemLoader<?>> itemLoaders = new ArrayList<>();
    public TabularPropertiesEditor(final Project project) {
        super(project);
        propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Loaders are taken once here, so extensions registered after construction are not seen by
        // this editor.
        this.itemLoaders.addAll(InspectorItemLoader.EP_NAME.getExtensions(project));
        // The connection is tied to the project's parent disposable rather than to this panel, so
        // the subscription lasts as long as that disposable does.
        project.getMessageBus().connect(ParentDisposable.getInstance(project)).subscribe(InspectorRefresher.TOPIC, this::refresh);
    }

    @Override
    protected List<PTableItem<?>> getSortedItems() {
        // With no model selected, the table shows its empty text instead of items.
        if(model == null) return Collections.emptyList();
        final List<PTableItem<?>> result = getItems(model);
        // Visits each item at every depth, including nested children, and not just the top level.
        traverse(result, item -> {
            if(item instanceof  InspectorModelItem) {
                // Integer items get an Integer.parseInt check and long items a Long.parseLong
                // check; other inspector items get no validator here.
                if (item instanceof NumberTableItem.IntegerTableItem) {
                    ((InspectorModelItem)item).addValidator(new NumberValidator(Integer::parseInt));
                } else if (item instanceof NumberTableItem.LongTableItem) {
                    ((InspectorModelItem)item).addValidator(new NumberValidator(Long::parseLong));
                }
            }
            // The processor returns true for every item; traverse does not read this result and
            // always visits the full tree.
            return true;
        });
        return result;
    }

    /**
     * Returns an empty list when no loader accepts the model.
     */
    private <T extends InspectorModel> List<PTableItem<?>> getItems(@NotNull final T modelCopy) {
        List<PTableItem<?>> result = new ArrayList<>();
        // The unchecked cast is safe only as far as accept confirms that the loader handles this
        // model type; the first match in list order is used.
        final InspectorItemLoader<T> itemLoader = (InspectorItemLoader<T>) StreamEx.of(getItemLoaders()).findFirst(loader -> loader.accept(modelCopy)).orElse(null);
        if(itemLoader != null) {
            // Loaders read PSI, so the item list is built inside a read action.
            result = ReadAction.compute(() -> itemLoader.getItems(modelCopy));
        }
        return result;
    }

    /**
     * Callers get a read-only view of the loader list.
     */
    public List<InspectorItemLoader<?>> getItemLoaders() {
        return Collections.unmodifiableList(itemLoaders);
    }

    public JComponent getFocusComponent() {
        return propertiesTable;
    }

    @Override
    protected void initRenderAndEditorTable(final boolean recreate) {
        propertiesTable.setRendererProvider(JpaPropertyRenderers.getInstance(recreate, project));
        propertiesTable.setEditorProvider(JpaPropertyEditors.getInstance(project));
    }

    @Override
    @NotNull
    protected String getPropertiesTableEmptyText() {
        return JpaBuddyBundle.message("TabularPropertiesEditor.propertiesNotFound");
    }

    /**
     * Depth-first, parent before children; for example, a root with children A and B, where A has
     * child C, is processed as root, A, C, B.
     */
    private static void traverse(List<PTableItem<?>> items, Processor<PTableItem> processor) {
        for (PTableItem item : items) {
            processor.process(item);
            traverse(item.getChildren(), processor);
        }
    }
}
