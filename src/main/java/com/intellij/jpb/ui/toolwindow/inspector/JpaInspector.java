/*
 * Inspector panel pairing a header InfoPanel with a tabular properties editor for a JPA-related
 * model. A caret listener registered on all editors feeds selection changes, and setModel pushes a
 * model to both children unless an equivalent one, recognised by its source text, is already
 * shown. The availability checks combine the current tool window state with whether the file holds
 * an entity class, a repository class or a Liquibase changelog.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.diff.comparison.ComparisonPolicy;
import com.intellij.diff.comparison.ComparisonUtil;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.repository.RepositorySearch;
import com.intellij.jpa.jpb.model.ui.component.DesignerPanelContent;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.FileTypeUtil;
import com.intellij.jpb.ui.toolwindow.inspector.prop.TabularPropertiesEditor;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowState;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.BorderLayout;
import java.util.function.Predicate;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaInspector extends DesignerPanelContent {
    private final TabularPropertiesEditor propertiesEditor;
    private final InfoPanel infoPanel;

    /**
     * PSI text of the model last pushed to the editor, compared with each new model to skip
     * redundant reloads.
     */
    private volatile String activatedModelSource;
    private final Project project;

    public JpaInspector(Project project) {
        this.project = project;
        this.propertiesEditor = new TabularPropertiesEditor(project);

        setLayout(new BorderLayout());

        infoPanel = new InfoPanel();
        add(infoPanel, BorderLayout.NORTH);

        JpaToolWindowCaretListener delegateCaretListener = new JpaInspectorCaretListener(project);
        // The listener is removed when the project's parent disposable is disposed.
        EditorFactory.getInstance().getEventMulticaster().addCaretListener(delegateCaretListener, ParentDisposable.getInstance(project));

        add(propertiesEditor, BorderLayout.CENTER);

    }

    public void activate(@Nullable EditorEx editor) {
        if (editor != null) {
            // Refreshing is delegated to the project's updater service; a null editor is ignored.
            ToolWindowModelUpdater.getInstance(project).updateInspector(editor);
        }
    }

    @Nullable
    private String getModelSource(@Nullable InspectorModel model) {
        if (model == null) return null;
        PsiElement psiElement = model.getPsiElement();
        return psiElement == null ? null : psiElement.getText();
    }

    private PsiFile getModelFile(InspectorModel model) {
        PsiElement psiElement = model.getPsiElement();
        // Only valid, physical elements count; for any other element the result is null, so two
        // models without a physical file compare as the same file.
        return (psiElement != null && psiElement.isValid() && psiElement.isPhysical()) ? psiElement.getContainingFile() : null;
    }

    public void setModel(@Nullable InspectorModel model) {
        infoPanel.setVisible(model != null);

        // A null source, as for a null model, always forces a reload, which also keeps
        // model.getClass() from being reached with null. Files are compared by identity and source
        // ignoring whitespace, so reformatting the same entity does not reload the editor.
        String modelSource = getModelSource(model);
        // skip reloading when the same kind of model with equivalent source is already shown
        if (
                propertiesEditor.getModel() != null &&
                !propertiesEditor.getModel().isExpired() &&
                !propertiesEditor.getModel().isUpdateRequired() &&
                modelSource != null &&
                activatedModelSource != null &&
                getModelFile(propertiesEditor.getModel()) == getModelFile(model) &&
                propertiesEditor.getModel().getClass() == model.getClass() &&
                ComparisonUtil.isEquals(activatedModelSource, modelSource, ComparisonPolicy.IGNORE_WHITESPACES)
        ) return;

        // Stored before the children are updated, so the next call compares against this model.
        activatedModelSource = modelSource;
        propertiesEditor.setModel(model);
        infoPanel.updateSelectedModel(model);
    }

    public JComponent getFocusComponent() {
        return propertiesEditor.getFocusComponent();
    }

    public boolean isAvailableToolWindow(@NotNull PsiFile file) {

        JpaToolWindowState designerState = JpaToolWindowStateManager.getInstance().getCurrentState();
        // The state check runs first; the file checks run only when the inspector is available for
        // this file.
        if (!designerState.isInspectorAvailable(file)) return false;

        return isAvailableToolWindowOnlyByFile(file);

    }

    public boolean isAvailableToolWindowOnlyByFile(@NotNull PsiFile file) {

        if (
                EntityUtil.getEntityClass(file) == null &&
                !FileTypeUtil.isLiquibaseChangeLog(file) &&
                RepositorySearch.getRepositoryClass(file) == null
        ) {
            // Rejected only when the file has no entity class, is not a Liquibase changelog and
            // has no repository class.
            return false;
        }

        return true;
    }

    public void selectItem(Predicate<PTableItem<?>> tableItemPredicate) {
        propertiesEditor.selectItem(tableItemPredicate, null);
    }
}
