/*
 * Collects the settings for one or many Spring Data repository interfaces and returns the files
 * that RepositoryCreator produces. The constructor fills the parent combo from a repository search
 * and the entity combo from a domain-class search. It then fills the bulk table with the entities
 * that no repository yet references, and adds listeners that keep the class name, package options,
 * checkboxes and parent list in step with the chosen entity. The mode string, switched by a
 * drop-down link, decides which inputs are shown, how validation runs and how createResult builds
 * its list. After creation, saveSettings stores the chosen parent in the project config, and
 * initParentField reads it back as the default for the next dialog.
 */
package com.intellij.jpb.action.creation.repository;

import com.google.common.base.Preconditions;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ed.JpaAnnotationHelper;
import com.intellij.jpa.jpb.model.help.JpaHelpConstants;
import com.intellij.jpa.jpb.model.repository.RepositorySearch;
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.pojo.DomainEntitySearch;
import com.intellij.jpb.pojo.DomainEntityType;
import com.intellij.jpb.pojo.EntityPojoBean;
import com.intellij.jpb.pojo.PojoBean;
import com.intellij.jpb.pojo.PojoBeanFactory;
import com.intellij.jpb.ui.entity.DomainEntityComboBox;
import com.intellij.jpb.ui.entity.PojoEntryModel;
import com.intellij.jpb.util.DefaultPackageUtil;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.ClassUtil;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.ui.FilterComponent;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.DropDownLink;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.panels.HorizontalBox;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type argument List<PsiFile> is what createResult returns: one created file per repository.
 */
public class RepositoryCreationDialog extends ClassAndPackageCreationDialog<List<PsiFile>> {
    /**
     * Row id passed to addComponent for the parent combo, alongside ENTITY_FIELD_ID and
     * CLASS_NAME_FIELD_ID.
     */
    public static final String PARENT_CLASS = "PARENT_CLASS";

    /**
     * A parent's index here is its sort rank in getSortedRepositories: JpaRepository ranks 0,
     * Repository ranks 6, and any unlisted parent ranks Integer.MAX_VALUE. saveSettings stores any
     * listed parent without further checks.
     */
    private final static List<String> mainRepositoryParentFqns = Arrays.asList(
            "org.springframework.data.jpa.repository.JpaRepository",
            "org.springframework.data.mongodb.repository.MongoRepository",
            "org.springframework.data.repository.ListCrudRepository",
            "org.springframework.data.repository.ListPagingAndSortingRepository",
            "org.springframework.data.repository.CrudRepository",
            "org.springframework.data.repository.PagingAndSortingRepository",
            "org.springframework.data.repository.Repository"
    );

    private final static String RECENT_KEY = "RepositoryCreationDialog.RecentsKey";

    /**
     * Localized labels that serve both as the drop-down entries and as the values of mode, which
     * changeMode, doValidateAll and createResult compare with equals.
     */
    @Nls
    public static final String SINGLE_MODE = JpaBuddyBundle.message("RepositoryCreationDialog.mode.single");
    @Nls
    public static final String BULK_MODE = JpaBuddyBundle.message("RepositoryCreationDialog.mode.bulk");

    /**
     * Bulk-mode table whose columns are filled in the constructor with the entities that have no
     * repository yet.
     */
    @NotNull
    protected final RepositoriesTable table = new RepositoriesTable();

    protected final FqnComboBox parentField;

    protected final DomainEntityComboBox entityField;

    protected static final String ENTITY_FIELD_ID = "entityFieldId";

    protected static final String CLASS_NAME_FIELD_ID = "classNameFieldId";

    /**
     * Holds the specification and revision checkboxes; the entity listener toggles its visibility,
     * and createRepository reads that visibility so hidden options are never applied.
     */
    protected final HorizontalBox checkBoxPanel = new HorizontalBox();

    protected final JBCheckBox specificationField = new JBCheckBox(JpaModelBundle.message("criteria.api.specification"));

    protected final JBCheckBox revisionRepositoryField = new JBCheckBox(JpaModelBundle.message("revision.repository"));

    private final DropDownLink<String> dropDownModeLink;

    @NotNull
    protected final MyFilterComponent filterComponent = new MyFilterComponent();

    protected final BorderLayoutPanel repositoryTablePanel = new BorderLayoutPanel();

    /**
     * May be null; then filterRepositoryClass accepts only core Spring Data parents, and
     * checkModuleForSourceRoot returns null.
     */
    @Nullable
    protected final DomainEntityType entityType;

    @Nls
    @NotNull
    public String mode = SINGLE_MODE;

    protected final PojoBeanFactory pojoBeanFactory = PojoBeanFactory.getInstance(project);

    /**
     * Maps a class that must be resolvable in the project to the reactive or coroutine repository
     * parents that depend on it; hasRequiredRepositoryClass reads it.
     */
    private static final Map<String, List<String>> REQUIRED_CLASS_TO_REPOSITORIES = Map.of(
            "reactor.core.publisher.Mono", List.of(
                    "org.springframework.data.repository.reactive.ReactiveCrudRepository",
                    "org.springframework.data.repository.reactive.ReactiveSortingRepository"
            ),
            "io.reactivex.rxjava3.core.Single", List.of(
                    "org.springframework.data.repository.reactive.RxJava3CrudRepository",
                    "org.springframework.data.repository.reactive.RxJava3SortingRepository"
            ),
            "kotlinx.coroutines.flow.Flow", List.of(
                    "org.springframework.data.repository.kotlin.CoroutineCrudRepository",
                    "org.springframework.data.repository.kotlin.CoroutineSortingRepository"
            )
    );

    private final JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);

    protected final JpaBuddyIdeaProjectConfig projectConfig = JpaBuddyIdeaProjectConfig.Companion.getInstance(project);

    public RepositoryCreationDialog(@NotNull Project project, @NotNull PsiDirectory directory, @Nullable DomainEntityType domainEntityType) {
        super(project, directory, JpaBuddyBundle.message("RepositoryCreationDialog.title"));
        this.entityType = domainEntityType;
        parentField = new FqnComboBox();
        parentField.setItems(getSortedRepositories(false));
        entityField = new DomainEntityComboBox(project);
        // The entity combo must be filled before getEntitiesWithoutRepositories, which reads its
        // items back rather than searching again.
        var repoEntities = getRepositoryEntities();
        entityField.setItems(repoEntities, true);
        var entitiesWithoutRepositories = getEntitiesWithoutRepositories();
        table.initColumns(entitiesWithoutRepositories);
        // Created before init() because createModePanel, run during layout, places this link.
        dropDownModeLink = createDropDownLink();
        // Choosing RevisionRepository as parent checks the revision box and locks it; any other
        // parent unlocks it but keeps its checked state.
        parentField.addItemListener(e -> {
            if (parentField.getSelectedItem() != null && "org.springframework.data.repository.history.RevisionRepository".equals(parentField.getSelectedItem())) {
                revisionRepositoryField.setSelected(true);
                revisionRepositoryField.setEnabled(false);
            } else {
                revisionRepositoryField.setEnabled(true);
            }
        });
        entityField.addItemListener((e) -> {
            String repositoryClassName = generateRepositoryClassName();
            // The name is regenerated only while the class name field is enabled, so a disabled
            // field keeps its text.
            if (repositoryClassName != null && classNameField.isEnabled()) {
                classNameField.setText(repositoryClassName);
            }
            addPackageOptions();
            PojoBean selectedEntity = ((PojoEntryModel) e.getItem()).getItem();
            // Blaze Persistence entity views get their own parent list, built by
            // filterRepositoryClassForEntityView.
            var entityViewSelected = selectedEntity != null && selectedEntity.getPsiClass() != null &&
                    selectedEntity.getPsiClass().hasAnnotation("com.blazebit.persistence.view.EntityView");
            var isJpaEntitySelected = selectedEntity instanceof EntityPojoBean;
            checkBoxPanel.setVisible(selectedEntity instanceof EntityPojoBean);
            // The revision box starts checked only for an audited JPA entity; for any other bean
            // it is cleared.
            revisionRepositoryField.setSelected(isJpaEntitySelected && ((EntityPojoBean) selectedEntity).getEntity().isAudited());
            // Kept because setItems may leave no selection when the new list lacks the old parent.
            var lastSelectedItem = parentField.getSelectedItem();
            parentField.setItems(getSortedRepositories(entityViewSelected));
            // With no selection after the refill, an entity view gets EntityViewRepository. A JPA
            // entity gets its previous parent back, unless that was EntityViewRepository, in which
            // case the stored default applies. Other bean types stay unselected until
            // validateParent reports it.
            if (parentField.getSelectedItem() == null && entityViewSelected) {
                parentField.setSelectedItem("com.blazebit.persistence.spring.data.repository.EntityViewRepository");
            } else if (parentField.getSelectedItem() == null && selectedEntity instanceof EntityPojoBean) {
                if (lastSelectedItem != null && !Objects.equals(lastSelectedItem.toString(), "com.blazebit.persistence.spring.data.repository.EntityViewRepository")) {
                    parentField.setSelectedItem(lastSelectedItem);
                } else {
                    initParentField();
                }
            }
        });
        // Called last, after every field used by the layout has been assigned.
        init();
    }

    @Override
    public void setupComponents() {
        var mainPanel = getMainPanel();
        // Index 0 is the top-ranked parent; initParentField at the end overrides it when a default
        // has been stored.
        parentField.setSelectedIndex(0);
        repositoryTablePanel.addToTop(filterComponent);
        repositoryTablePanel.addToCenter(ScrollPaneFactory.createScrollPane(table));
        repositoryTablePanel.setMinimumSize(new Dimension(450, 0));
        mainPanel.add(createModePanel(), new CC().width("100%").pushX().spanX());
        mainPanel.add(repositoryTablePanel, new CC().width("100%").pushX().spanX());
        addComponent(JpaModelBundle.messageWithColon("repository.creation.dialog.entity"), entityField, ENTITY_FIELD_ID);
        addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.className"), classNameField, CLASS_NAME_FIELD_ID);
        addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.parent"), parentField, PARENT_CLASS);
        addSpecificComponents();
        super.setupComponents();
        addLanguageSelectIfNeeded();
        addPackageOptions();
        // Applied with the current mode, so changeMode sees no change, does not resize, and only
        // sets visibility.
        changeMode(mode);
        initParentField();
    }

    protected List<? extends PojoBean> getRepositoryEntities() {
        // Non-entity beans are kept. Entity beans are dropped when embeddable, and a persistent
        // entity must also have an id attribute; a non-persistent entity is kept without one.
        List<PojoBean> entities = StreamEx.of(DomainEntitySearch.getInstance(project).getDomainClasses(entityType, GlobalSearchScope.allScope(project)))
                .map((PsiClass psiClass) -> psiClass != null ? pojoBeanFactory.getBean(psiClass) : null)
                .filter((PojoBean pojoBean) -> {
                    if (!(pojoBean instanceof EntityPojoBean)) {
                        return true;
                    }
                    var entity = ((EntityPojoBean) pojoBean).getEntity();
                    return !entity.isEmbeddable() && (!entity.isPersistentEntity() || entity.getIdAttributeOrNull() != null);
                }).toMutableList();

        // In Blaze Persistence projects, classes annotated as entity views are appended after the
        // domain classes.
        if (JpaUtils.isBlazePersistenceProject(project, null)) {
            var annotatedClasses = JpaAnnotationHelper.Companion.findAnnotatedClasses("com.blazebit.persistence.view.EntityView", GlobalSearchScope.allScope(project), project);
            if (annotatedClasses != null) {
                var entityViews = ContainerUtil.map(annotatedClasses.findAll(), pojoBeanFactory::getBean);
                entities.addAll(entityViews);
            }
        }

        return entities;
    }

    private Collection<String> getSortedRepositories(Boolean entityViewSelected) {
        // Sort keys in order: rank in mainRepositoryParentFqns, then more type parameters first
        // (the count is negated, so 2 parameters give -2 and come before 1 parameter at -1), then
        // simple name, then writable classes before read-only ones, since false sorts before true.
        Comparator<PsiClass> comparator = Comparator
                .comparing((PsiClass psiClass) -> {
                    int idx = mainRepositoryParentFqns.indexOf(psiClass.getQualifiedName());
                    return idx < 0 ? Integer.MAX_VALUE : idx;
                })
                .thenComparing(psiClass -> psiClass.getTypeParameters().length * -1)
                .thenComparing((Function<PsiClass, String>) NavigationItem::getName)
                .thenComparing(psiClass -> !psiClass.isWritable());
        RepositorySearch repositorySearch = RepositorySearch.getInstance(project);
        List<PsiClass> allRepositories = new ArrayList<>();
        // The Spring Data base Repository is added ahead of the search results; if the search also
        // returns it, the LinkedHashSet keeps one copy of its name.
        allRepositories.add(RepositorySearch.getSpringDataRepositoryPsiClass(project));
        allRepositories.addAll(repositorySearch.getRepositories(GlobalSearchScope.allScope(project)));
        // The LinkedHashSet keeps the sorted order while dropping duplicate names; nonNull drops
        // classes without a qualified name.
        return StreamEx.of(allRepositories)
                .filter(psiClass -> entityViewSelected ? filterRepositoryClassForEntityView(psiClass) : filterRepositoryClass(psiClass))
                .sorted(comparator)
                .map(PsiClass::getQualifiedName)
                .nonNull()
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Accepts only interfaces that are EntityViewRepository itself or inherit from it.
     */
    protected boolean filterRepositoryClassForEntityView(PsiClass repositoryClass) {
        if (!repositoryClass.isInterface()) {
            return false;
        }

        return Objects.equals(repositoryClass.getQualifiedName(), "com.blazebit.persistence.spring.data.repository.EntityViewRepository") ||
                InheritanceUtil.isInheritor(repositoryClass, "com.blazebit.persistence.spring.data.repository.EntityViewRepository");
    }

    /**
     * Accepts only interfaces. A parent outside org.springframework.data is accepted only when
     * entityType is set and the parent inherits its general repository class.
     */
    protected boolean filterRepositoryClass(PsiClass repositoryClass) {
        if (!repositoryClass.isInterface()) {
            return false;
        }
        var packageName = ClassUtil.extractPackageName(repositoryClass.getQualifiedName());
        if (packageName == null) {
            return false;
        }
        var libPackage = StringUtil.substringAfter(packageName, "org.springframework.data.");
        if (libPackage == null) {
            return entityType != null && InheritanceUtil.isInheritor(repositoryClass, entityType.getGeneralRepositoryClassFqn());
        }
        // Spring Data parents whose required library is not on the classpath are dropped.
        if (!hasRequiredRepositoryClass(repositoryClass)) {
            return false;
        }
        // The segment before ".repository" names the store module, so
        // org.springframework.data.jpa.repository gives "jpa", which must match entityType's
        // package name. Core packages such as org.springframework.data.repository have no such
        // segment and are accepted through isEmpty.
        var libName = StringUtil.substringBefore(libPackage, ".repository");
        return StringUtil.isEmpty(libName) || entityType != null && entityType.getSpringDataPackageName().equals(libName);
    }

    /**
     * Checks only direct inheritance, since checkDeep is false, and decides on the first listed
     * parent the class directly extends. For example, an interface extending
     * ReactiveCrudRepository passes only if reactor's Mono resolves in the project. A class
     * extending none of the listed parents always passes.
     */
    protected boolean hasRequiredRepositoryClass(PsiClass repositoryClass) {
        var searchScope = GlobalSearchScope.allScope(project);
        for (var entry : REQUIRED_CLASS_TO_REPOSITORIES.entrySet()) {
            for (var repositoryFqn: entry.getValue()) {
                if (!InheritanceUtil.isInheritor(repositoryClass, false, repositoryFqn)) {
                    continue;
                }
                return javaPsiFacade.findClass(entry.getKey(), searchScope) != null;
            }
        }
        return true;
    }

    /**
     * Collects the domain types of existing repositories as canonical type text and returns the
     * combo's entities whose FQN is not among them; repositories whose domain type cannot be
     * resolved add nothing.
     */
    private List<PojoBean> getEntitiesWithoutRepositories() {
        RepositorySearch repositorySearch = RepositorySearch.getInstance(project);
        var entityFqnsWithRepo = StreamEx.of(repositorySearch.getRepositories(GlobalSearchScope.allScope(project)))
                .filter(item -> item instanceof PsiClassImpl)
                .map(repository -> {
                    PsiClassType psiClassType = repositorySearch.getDomainType(repository::getSuperTypes);
                    if (psiClassType == null)
                        return null;
                    return psiClassType.getCanonicalText();
                })
                .nonNull()
                .toSet();
        List<PojoBean> result = new ArrayList<>();
        for (int i = 0; i < entityField.getItemCount(); i++) {
            PojoBean entityItem = entityField.getItemAt(i).getItem();
            if (entityItem != null && !entityFqnsWithRepo.contains(entityItem.getFqn())) {
                result.add(entityItem);
            }
        }
        return result;
    }

    /**
     * Null is ignored. One entity is selected in both the combo and the table, several only in the
     * table, and an empty list just reorders the table.
     */
    public void selectEntities(@Nullable List<PojoBean> entities) {
        if (entities == null) {
            return;
        }
        if (entities.size() == 1) {
            PojoBean entity = entities.get(0);
            entityField.selectPojoBean(entity);
            table.selectItem(entity);
        } else if (entities.size() > 1) {
            entities.forEach(table::selectItem);
        }
        table.reorder();
    }

    protected void setupTopPanel() {
    }

    /**
     * A null or empty stored value leaves the current selection as it is.
     */
    protected void initParentField() {
        var lastSelectedParent = projectConfig.getNewRepositoryParent();
        if (StringUtil.isNotEmpty(lastSelectedParent)) {
            parentField.setSelectedItem(lastSelectedParent);
        }
    }

    @NotNull
    private DropDownLink<String> createDropDownLink() {
        // Picking an entry calls changeMode with that label.
        var dropDownLink = new DropDownLink<>(mode, Arrays.asList(SINGLE_MODE, BULK_MODE), this::changeMode);
        dropDownLink.setBorder(BorderFactory.createEmptyBorder());
        return dropDownLink;
    }

    /**
     * Bulk mode shows the table and filter and hides the entity and class-name rows; single mode
     * does the reverse.
     */
    public void changeMode(@Nls @NotNull String selectedMode) {
        var isBulkMode = selectedMode.equals(BULK_MODE);
        repositoryTablePanel.setVisible(isBulkMode);
        filterComponent.setVisible(isBulkMode);
        setVisible(ENTITY_FIELD_ID, !isBulkMode);
        setVisible(CLASS_NAME_FIELD_ID, !isBulkMode);
        if (isBulkMode) {
            // The entity chosen in single mode is carried over as a selected table row.
            var selectedEntity = entityField.getSelectedPojoBean();
            if (selectedEntity != null) {
                table.selectItem(selectedEntity);
            }
            table.reorder();
        }
        // Compared before mode is updated, so the dialog resizes only on a real switch.
        if (!selectedMode.equals(mode)) {
            resize(isBulkMode);
        }
        mode = selectedMode;
        dropDownModeLink.setText(selectedMode);
    }

    private void resize(Boolean expand) {
        var dialogSize = getSize();
        // Growth equals the visible rows plus one, times the row height, plus header and filter,
        // minus the two single-mode fields. For example, with 10 rows of 24, a 30 header and a 30
        // filter, and fields of 30 each: 11*24+30+30-60 = 264. Collapsing shrinks by the same
        // value.
        var extraHeight = (table.getVisibleRowCount() + 1) * table.getRowHeight() + table.getTableHeader().getHeight() +
                filterComponent.getHeight() - entityField.getHeight() - classNameField.getHeight();
        if (!expand) {
            extraHeight = -extraHeight;
        }
        setSize(dialogSize.width, dialogSize.height + extraHeight);
        repaint();
    }

    @Override
    @Nullable
    public JComponent getPreferredFocusedComponent() {
        // Focus goes to the entity combo until an entity is chosen, then to the class name.
        return entityField.getSelectedPojoBean() == null ? entityField : classNameField;
    }

    @NotNull
    @Override
    protected List<ValidationInfo> doValidateAll() {
        // Bulk mode returns at once with a single error for a bad package or a missing language
        // choice; otherwise it checks the table names and the parent. nonNull removes the checks
        // that passed.
        if (mode.equals(BULK_MODE)) {
            @Nullable ValidationInfo packageValidation = validatePackage(getPackageName(), targetPackageField);
            if (packageValidation != null) {
                return Collections.singletonList(packageValidation);
            }
            if (getLanguageRadioButtonPanel().shouldBeAdded() && getLanguageRadioButtonPanel().getSelectedItem() == null) {
                return Collections.singletonList(new ValidationInfo(JpaModelBundle.message("Validation.language.null"), getLanguageRadioButtonPanel()));
            }
            return StreamEx.of(validateRepositoryNames(), validateParent()).nonNull().toImmutableList();
        }
        // Single mode adds the parent and entity checks to the base checks.
        return StreamEx.of(super.doValidateAll()).append(validateParent(), validateEntity()).nonNull().toImmutableList();
    }

    protected String getClassNameErrorMessage() {
        return JpaModelBundle.message("Validation.repositoryExists");
    }

    private ValidationInfo validateEntity() {
        var selectedEntity = getSelectedEntity();
        if (selectedEntity == null) {
            return new ValidationInfo(JpaBuddyBundle.message("field.required", "Entity"), entityField);
        }
        return validateEntityPojo(selectedEntity);
    }

    @Nullable
    private ValidationInfo validateEntityPojo(PojoBean selectedEntity) {
        // Embeddable entities are rejected as repository targets.
        if (selectedEntity instanceof EntityPojoBean && ((EntityPojoBean) selectedEntity).getEntity().isEmbeddable()) {
            return new ValidationInfo(JpaModelBundle.message("Validation.invalidRepoEntityType", selectedEntity.getClassName()), entityField);
        }
        return null;
    }

    @Nullable
    private ValidationInfo validateParent() {
        var parentValue = parentField.getSelectedItem();
        if (parentValue == null) {
            return new ValidationInfo(JpaBuddyBundle.message("field.required", "Parent"), parentField);
        }
        return null;
    }

    @Nullable
    private ValidationInfo validateRepositoryNames() {
        var selectedNodes = table.getSelectedNodes();
        if (selectedNodes.isEmpty()) {
            return new ValidationInfo(JpaModelBundle.message("Validation.select.repository"));
        }
        for (var node : selectedNodes) {
            var validationInfo = validateElementUniqueness(getPackageName(), node.getRepositoryName(), JpaModelBundle.message("Validation.repositoryExists.name", node.getRepositoryName()), null);
            if (validationInfo != null) {
                return validationInfo;
            }
        }
        return null;
    }

    @Override
    protected void doOKAction() {
        // Runs before validation so that validateRepositoryNames and createResult read the state
        // the table applies.
        table.apply();
        List<ValidationInfo> infoList = doValidateAll();
        if (infoList.isEmpty()) {
            super.doOKAction();
        } else {
            // On failure the errors are shown and tracking starts, so they refresh as the user
            // edits.
            updateErrorInfo(infoList);
            startTrackingValidation();
        }
    }

    @Nullable
    private String generateRepositoryClassName() {
        var selectedEntity = getSelectedEntity();
        if (selectedEntity == null) {
            return null;
        }
        var packageValue = targetPackageField.getText();
        return generateUniqueName(packageValue, selectedEntity.getClassName() + "Repository");
    }

    @Nullable
    public PojoBean getSelectedEntity() {
        return entityField.getSelectedPojoBean();
    }

    @Override
    @Nullable
    protected List<PsiFile> createResult() {
        List<PsiFile> result = new ArrayList<>();
        // Bulk mode creates one file per selected row using the row's own name.
        if (mode.equals(BULK_MODE)) {
            List<EntityRepositoryNode> selectedNodes = table.getSelectedNodes();
            selectedNodes.forEach((node) -> result.add(createRepository(node.getRepositoryName(), node.getEntity())));
        } else {
            var selectedEntity = getSelectedEntity();
            // Single mode requires an entity; checkNotNull throws NullPointerException with this
            // message otherwise.
            Preconditions.checkNotNull(selectedEntity, "Repository entity is null");
            var className = classNameField.getText();
            result.add(createRepository(className, selectedEntity));
        }
        // Runs after the files are created, so a failed creation stores no default.
        saveSettings();
        return result;
    }

    protected void saveSettings() {
        // Non-listed parents are stored only if they resolve and carry NoRepositoryBean, and
        // EntityViewRepository is never stored, matching the entity listener's refusal to restore
        // it for JPA entities.
        String selectedParentFqn = Objects.toString(parentField.getSelectedItem(), null);
        if (selectedParentFqn == null) {
            return;
        }
        if (mainRepositoryParentFqns.contains(selectedParentFqn)) {
            projectConfig.setNewRepositoryParent(selectedParentFqn);
            return;
        }
        var foundRepositoryClass = JavaPsiFacade.getInstance(project).findClass(selectedParentFqn, GlobalSearchScope.allScope(project));
        if (foundRepositoryClass != null && foundRepositoryClass.hasAnnotation("org.springframework.data.repository.NoRepositoryBean") &&
                !Objects.equals(foundRepositoryClass.getQualifiedName(), "com.blazebit.persistence.spring.data.repository.EntityViewRepository")) {
            projectConfig.setNewRepositoryParent(selectedParentFqn);
        }
    }

    protected PsiFile createRepository(String className, PojoBean entity) {
        RepositoryCreator.Repository repository = new RepositoryCreator.Repository();
        repository.className = className;
        repository.packageName = targetPackageField.getText();
        var selectedRepository = parentField.getSelectedItem();
        // With no parent selected, the base Repository interface is used.
        repository.repositoryFqn = selectedRepository == null ? "org.springframework.data.repository.Repository" : selectedRepository.toString();
        repository.entity = entity;
        // Specification support needs the panel and the box both visible and the box checked; the
        // panel is only added for JPA.
        repository.useSpecification = checkBoxPanel.isVisible() && specificationField.isVisible() && specificationField.isSelected();
        repository.addRevisionRepositoryAsParent = revisionRepositoryField.isVisible() && revisionRepositoryField.isSelected();
        return RepositoryCreator.getInstance(project).create(repository, getSelectedDirectory(), getGenerationLanguage());
    }

    /**
     * The checkbox row is added only for JPA, and the revision box only in Hibernate Envers
     * projects, followed by an 8-pixel spacer.
     */
    private void addSpecificComponents() {
        if (entityType == DomainEntityType.JPA) {
            if (JpaUtils.isHibernateEnversProject(project)) {
                checkBoxPanel.add(revisionRepositoryField);
                checkBoxPanel.add(Box.createRigidArea(new JBDimension(8, 0)));
            }
            checkBoxPanel.add(specificationField);
            getMainPanel().add(checkBoxPanel, new CC().pushX().spanX());
        }
    }

    protected String getPackageRecentKey() {
        return RECENT_KEY;
    }

    @NonNls
    @Override
    @Nullable
    protected String getHelpId() {
        return JpaHelpConstants.PluginDoc.RepositoryCreation;
    }

    @NotNull
    protected JPanel createModePanel() {
        // The separator fills the center and the mode link sits at the right edge.
        JPanel panel = new JPanel(new BorderLayout());
        TitledSeparator separator = new TitledSeparator();
        separator.setBorder(JBUI.Borders.empty());
        panel.add(separator, BorderLayout.CENTER);
        JPanel linkPanel = new JPanel(new BorderLayout());
        linkPanel.add(dropDownModeLink, BorderLayout.CENTER);
        panel.add(linkPanel, BorderLayout.EAST);
        return panel;
    }

    protected void addPackageOptions() {
        // Searches from the selected entity's directory and falls back to the dialog's directory
        // when no entity or class is available.
        PsiDirectory dir = Optional.ofNullable(entityField.getSelectedPojoBean())
                .map(PojoBean::getPsiClass)
                .map(psiClass -> psiClass.getContainingFile().getContainingDirectory())
                .orElse(directory);
        // Default repository package names found in that directory and its parents become options
        // of the package field.
        List<String> packages = DefaultPackageUtil.findPackagesInDirectoryAndParents(dir, DefaultPackageUtil.DEFAULT_REPOSITORY_PACKAGES);
        targetPackageField.addOptions(packages, false);
    }

    protected class MyFilterComponent extends FilterComponent {
        public MyFilterComponent() {
            super("REPOSITORY_CREATION_FILTER_HISTORY", 5);
            setBorder(JBUI.Borders.empty());
        }

        /**
         * Passes the current filter text to the table's search.
         */
        public void filter() {
            String filter = getFilter();
            table.searchFilter(filter);
        }
    }

    /**
     * Limits modules to JPA or Spring Data MongoDB projects by entity type; any other or null type
     * returns null.
     */
    protected Predicate<com.intellij.openapi.module.Module> checkModuleForSourceRoot() {
        if (entityType == DomainEntityType.JPA) {
            return module -> JpaUtils.isJpaProject(project, module);
        } else if (entityType == DomainEntityType.MONGODB) {
            return module -> JpaUtils.isSpringDataMongoDbProject(project, module);
        }
        return null;
    }
}
