/*
 * Collects the JPA entities the user has selected and opens a repository creation dialog preloaded
 * with them, then navigates to the first generated file. Entities come from one of three places: a
 * PSI element, a repositories node in the structure tree, or the selected files.
 * getSelectedEntities is used both when the action runs and by customUpdate to decide visibility,
 * so changing its rules changes both. The action is hidden in any project that is not detected as
 * Spring Data JPA. In the listed popup places it is also hidden when no entity can be resolved.
 */
package com.intellij.jpb.action.creation.repository;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.action.InspectorAction;
import com.intellij.jpa.jpb.model.action.JpbElementCreationAction;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.pojo.DomainEntityType;
import com.intellij.jpb.pojo.PojoBean;
import com.intellij.jpb.pojo.PojoBeanFactory;
import com.intellij.jpb.pojo.PojoBeanSearch;
import com.intellij.jpb.ui.toolwindow.inspector.PTablePropertiesPanel;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection;
import com.intellij.jpb.ui.toolwindow.structure.node2.RepositoriesSection;
import com.intellij.jpb.util.PojoBeanUtils;
import com.intellij.jpb.util.SUastUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PsiNavigateUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateJpaRepositoryAction extends JpbElementCreationAction implements InspectorAction {
    public static final @NonNls String ID = "JpbCreateJpaRepository";

    @Override
    protected DomainEntityType getDomainType() {
        return DomainEntityType.JPA;
    }

    @Override
    protected PsiElement @Nullable [] createElements(@NotNull Project project, @NotNull AnActionEvent event, @NotNull PsiDirectory directory) {
        List<PojoBean> selectedEntities = getSelectedEntities(event, project);
        RepositoryCreationDialog dialog = new RepositoryCreationDialog(project, directory, getDomainType());
        dialog.selectEntities(selectedEntities);

        // Two or more preselected entities switch the dialog to bulk mode; zero or one keeps the
        // dialog's default mode.
        if (selectedEntities.size() >= 2)
            dialog.changeMode(RepositoryCreationDialog.BULK_MODE);

        List<PsiFile> repositoryFiles = dialog.showAndGetResult();

        // A null or empty result becomes an empty array, so this method returns a non-null array
        // on every path.
        if (repositoryFiles != null && !repositoryFiles.isEmpty()) {
            // get() cannot fail here because the list was just checked to be non-empty.
            PsiElement firstFile = repositoryFiles.stream().findFirst().get();
            PsiNavigateUtil.navigate(firstFile);
            return repositoryFiles.toArray(PsiElement.EMPTY_ARRAY);
        } else
            return PsiElement.EMPTY_ARRAY;

    }

    @NotNull
    protected static List<PojoBean> getSelectedEntities(@NotNull AnActionEvent event, @NotNull Project project) {
        PsiElement psiElement = event.getData(CommonDataKeys.PSI_ELEMENT);

        PsiClass selectedEntityClass = null;
        // The structure-tree node is consulted only when the event carries no PSI element; a
        // repositories node supplies an entity FQN that is resolved through the domain entity
        // search.
        if (psiElement == null) {
            NodeDescriptor nodeDescriptor = event.getData(StructureKeys.STRUCTURE_NODE);
            if (nodeDescriptor instanceof RepositoriesSection) {
                String entityFqn = ((RepositoriesSection) nodeDescriptor).getEntityFqn();
                selectedEntityClass = PojoBeanSearch.getInstance(project).findDomainEntityByQualifiedName(entityFqn, null);
            }
        }

        if (selectedEntityClass == null)
            selectedEntityClass = SUastUtils.getContainingClass(psiElement);

        if (selectedEntityClass != null) {
            PojoBean pojoBean = PojoBeanFactory.getInstance(project).getBean(selectedEntityClass);
            // An entity without an id attribute is dropped here, so selection falls back to the
            // selected files below.
            if (pojoBean.getIdAttributeOrNull() == null)
                selectedEntityClass = null;
        }


        List<PojoBean> entities = new ArrayList<>();

        // File-based selection is used only when no single class survived; those classes are not
        // filtered for an id attribute.
        if (selectedEntityClass == null) {
            List<PsiClass> selectedClasses = getSelectedClasses(event, project);
            if (selectedClasses != null)
                entities.addAll(ContainerUtil.map(selectedClasses, PojoBeanFactory.Companion::getBean));
        }

        // A single resolved class takes priority and yields a one-element list; otherwise the
        // possibly empty file-based list is returned.
        return selectedEntityClass == null ? entities : Collections.singletonList(PojoBeanFactory.Companion.getBean(selectedEntityClass));
    }

    @Nullable
    private static List<PsiClass> getSelectedClasses(@NotNull AnActionEvent e, @NotNull Project project) {
        VirtualFile[] virtualFiles = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);

        List<PsiClass> result = new ArrayList<>();
        // Null means the event had no file array, unlike an empty list, which means no matching
        // classes; callers check both.
        if (virtualFiles == null)
            return null;

        for (VirtualFile virtualFile : virtualFiles) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);

            // Files without a PSI file, or whose PSI file does not own classes, are skipped.
            if (psiFile == null || !(psiFile instanceof PsiClassOwner))
                continue;

            PsiClass[] psiClasses = ((PsiClassOwner) psiFile).getClasses();

            // Keeps domain entities but excludes embeddables; every matching class in a file is
            // added, not only the first.
            for (PsiClass psiClass : psiClasses)
                if (PojoBeanUtils.isDomainEntity(psiClass) && !EntityUtil.isEmbeddable(psiClass))
                    result.add(psiClass);
        }

        return result;
    }

    @Override
    public void customUpdate(@NotNull AnActionEvent e, @NotNull Project project) {
        String actionPlace = e.getPlace();
        boolean isSuitableActionPlace = actionPlace.equals("popup") || "ICON_NAVIGATION_SECONDARY_BUTTON".equals(actionPlace) || PTablePropertiesPanel.POPUP_PLACE.equals(actionPlace) || "TopPropertiesPanelActions".equals(actionPlace) || "IntentionMenu".equals(actionPlace);
        // && binds tighter than ||, so the check reads (listed place and no entities) or not
        // Spring Data; for example, a non-Spring-Data project hides the action in every place.
        if (isSuitableActionPlace && getSelectedEntities(e, project).isEmpty() || !isSpringDataProject(project, e)) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            List<PsiClass> selectedClasses = getSelectedClasses(e, project);
            // Selected files containing entities force the action on, bypassing the base class's
            // own update logic.
            if (selectedClasses != null && !selectedClasses.isEmpty()) {
                e.getPresentation().setEnabledAndVisible(true);
            } else {
                super.customUpdate(e, project);
            }
        }
    }

    /**
     * Receives the event but decides only from the project.
     */
    protected boolean isSpringDataProject(@NotNull Project project, @NotNull AnActionEvent e) {
        return JpaUtils.isSpringDataJpaProject(project);
    }

    @Override
    protected boolean isNonIdeaViewVisibleAction(@NotNull AnActionEvent e) {
        // Outside the normal IDE views, the action is shown where the base class allows it and in
        // the properties panel popup. It is also shown on a repositories node whose parent is a
        // JPA entity section.
        if (super.isNonIdeaViewVisibleAction(e) || e.getPlace().equals(PTablePropertiesPanel.POPUP_PLACE))
            return true;
        NodeDescriptor<?> nodeDescriptor = e.getData(StructureKeys.STRUCTURE_NODE);
        return nodeDescriptor instanceof RepositoriesSection && checkParentNode(nodeDescriptor);
    }

    protected boolean checkParentNode(NodeDescriptor<?> node) {
        return node.getParentDescriptor() instanceof JpaEntitySection;
    }

    @Override
    public @NotNull List<Class<? extends InspectorModel>> getAcceptableModelClasses() {
        // Limits the inspector integration to entity inspector models.
        return Collections.singletonList(EntityItem.EntityInspectorModel.class);
    }
}
