/*
 * An action that creates an entity class from a dialog and hands the result to the entity creator.
 * createElements picks the target directory, runs the dialog flow, opens the new entity and
 * returns the changed files to the base creation action. The static createEntity overloads let
 * other code run the same dialog flow. getDirectoryFromUnit maps a selected persistence unit to a
 * source directory.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.action.creation.EventDataProviderEP;
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.util.SearchHelper;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.util.PsiNavigateUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateEntityAction extends JpbElementCreationAction {
    public static final String ID = "com.intellij.jpb.action.creation.entity.CreateEntityAction";

    public CreateEntityAction() {

    }

    @Override
    protected @NotNull PsiElement @NotNull [] createElements(@NotNull Project project, @NotNull AnActionEvent e, @NotNull PsiDirectory directory) {
        // Directories supplied by event data providers take priority; when they give null, the
        // directory chosen by the base action is used.
        PsiDirectory dir = EventDataProviderEP.Companion.getAGGREGATOR().getPsiDirectory(e);

        dir = dir == null ? directory : dir;

        EntityCreator.EntityCreateResult result = createEntity(project, dir, null);
        // A dialog that produced no model ends here with an empty array, so nothing is opened.
        if (result == null) return PsiElement.EMPTY_ARRAY;

        // The new entity is opened before the affected files are returned, so the editor shows it
        // right after creation.
        PsiNavigateUtil.navigate(result.entity);
        PsiFile[] affectedFiles = result.affectedFiles;
        return affectedFiles;
    }

    // First directory of the selected unit's packages, production sources before test sources
    public PsiDirectory getDirectoryFromUnit(@Nullable NodeDescriptor selectedNode, Project project) {
        SearchHelper searchHelper = SearchHelper.getInstance(project);
        if (selectedNode instanceof PersistenceUnitSection) {
            List<String> packagesToScan = ((PersistenceUnitSection) selectedNode).getPersistenceUnit().getPackages();
            for (String pack : packagesToScan) {
                // Dots become slashes before the search, e.g. "com.example.model" is searched as
                // "com/example/model".
                PsiDirectory dir = searchHelper.findDirectory(pack.replace(".", "/"), GlobalSearchScopesCore.projectProductionScope(project));
                if (dir != null) return dir;

                dir = searchHelper.findDirectory(pack.replace(".", "/"), GlobalSearchScopesCore.projectTestScope(project));
                if (dir != null) return dir;
            }
        }

        // Reached when the node is not a unit section, the unit lists no packages, or no package
        // maps to an existing directory.
        return null;
    }

    @Override
    public boolean isNonIdeaViewVisibleAction(@NotNull AnActionEvent e) {
        // Besides the base rule, the action is also shown when the persistence units section node
        // is selected.
        if (super.isNonIdeaViewVisibleAction(e)) {
            return true;
        }
        return e.getData(StructureKeys.STRUCTURE_NODE) instanceof PersistenceUnitsSection;
    }

    @Nullable
    public static EntityCreator.EntityCreateResult createEntity(
        @NotNull Project project,
        @NotNull PsiDirectory directory,
        @Nullable String className
    ) {
        // The class name may be null; it is passed to the dialog unchanged, and the dialog
        // overload does the rest.
        return createEntity(project, new EntityCreationDialog(project, directory, className));
    }

    @Nullable
    public static EntityCreator.EntityCreateResult createEntity(
        @NotNull Project project,
        @NotNull EntityCreationDialog dialog
    ) {
        // A null model returns null before the creator is called, so nothing is generated.
        EntityModel model = dialog.showAndGetResult();
        if (model == null) return null;
        // The persistence file, directory and generation language are read from the dialog after
        // it closes, so they reflect the user's final choices.
        return EntityCreator.getInstance(project)
            .create(
                dialog.getPersistenceFile(),
                model,
                dialog.getSelectedDirectory(),
                dialog.getGenerationLanguage()
            );
    }
}
