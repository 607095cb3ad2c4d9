/*
 * Per-project persistent settings for the tool window, kept in the workspace file. Because
 * getState returns this, the platform serializes the instance itself, and on load it copies the
 * stored bean's properties onto it, so the three public boolean flags are the whole persisted
 * state; each starts true.
 */
package com.intellij.jpb.ui.toolwindow;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
@State(name = "JpbToolWindowState", storages = @Storage("$WORKSPACE_FILE$"), defaultStateAsResource = true)
public final class JpbToolWindowState implements PersistentStateComponent<JpbToolWindowState> {

    /**
     * Returns the project's service instance of this class.
     */
    public static JpbToolWindowState getInstance(@NotNull Project project) {
        return project.getService(JpbToolWindowState.class);
    }

    public boolean isDesignerTabSelected = true;
    public boolean isToolWindowVisible = true;
    public boolean isSearchInLibrariesForStructure = true;

    @Override
    public @Nullable JpbToolWindowState getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull JpbToolWindowState state) {
        XmlSerializerUtil.copyBean(state, this);
    }

}
