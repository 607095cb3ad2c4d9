/*
 * Shows a dialog for creating a JPA entity: class name, parent, package, source root, entity type,
 * id type, id generation strategy, sequence, the name, column and length of a string id, and the
 * persistence file. It returns the settings as an EntityModel from createResult. Listeners chain
 * the controls: a change of entity type calls typeChanged, which calls idTypeChanged, which calls
 * updateIdFieldsVisibility. A parent that already has an id disables the id controls and copies
 * its values. The last id type, strategy and sequence item are kept in JpaBuddyIdeaProjectConfig,
 * read back by setupComponents and written again by createResult.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator;
import com.intellij.jpa.jpb.model.action.creation.entity.ExistingItem;
import com.intellij.jpa.jpb.model.action.creation.entity.GenerateForEntityItem;
import com.intellij.jpa.jpb.model.action.creation.entity.ProvidedByOrmItem;
import com.intellij.jpa.jpb.model.action.creation.entity.SequenceItem;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntityRegisterSearch;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.help.JpaHelpConstants;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttribute.GeneratedStrategy;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.jpa.jpb.model.service.JpabReferenceManager;
import com.intellij.jpa.jpb.model.service.JpabReferenceManager.SequenceInfo;
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel;
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo;
import com.intellij.jpa.jpb.model.ui.component.SourceRootField;
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog;
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox;
import com.intellij.jpa.jpb.model.ui.entity.ParentComboBox;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.util.DefaultPackageUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import kotlin.Pair;

import net.miginfocom.layout.CC;

import one.util.streamex.StreamEx;

import org.jdesktop.swingx.combobox.ListComboBoxModel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each row is added with addComponent under one of the row ids below, and later shown, hidden or
 * disabled by that id through setVisible and setEnabledAndVisible.
 */
public class EntityCreationDialog
    extends ClassAndPackageCreationDialog<EntityModel> {
  /**
   * Passed to the package combo through getPackageRecentKey, so that combo keeps its own list of
   * recent packages.
   */
  public static final String RECENT_KEY = "EntityCreationDialog.RecentsKey";
  private static final String DEFAULT_NAME = "NewEntity";

  public static final String PARENT_CLASS = "PARENT_CLASS";
  public static final String PERSISTENCE = "PERSISTENCE";
  public static final String EMBEDDED = "EMBEDDED";
  public static final String SEQUENCE_KEY = "SEQUENCE";
  public static final String GENERATED_STRATEGY = "GENERATED STRATEGY";
  public static final String ID_TYPE = "ID TYPE";
  public static final String ENTITY_TYPE = "ENTITY TYPE";
  public static final String COLUMN_NAME = "COLUMN NAME";
  public static final String COLUMN_LENGTH = "COLUMN LENGTH";
  public static final String ATTRIBUTE_NAME = "ATTRIBUTE NAME";
  @NlsSafe
  public static final String DEFAULT_ID_VALUE = "id";
  public static final String DEFAULT_LENGTH_VALUE = "255";
  /**
   * String.matches must cover the whole text, so the value has to begin with lowercase letters
   * followed by word characters: "userId" and "a" pass, while "UserId", "1id" and "_x" fail.
   */
  private static final String ATTRIBUTE_NAME_PATTERN = "\\b[a-z]+[\\w\\d_]*";


  private final String presetClassName;

  private final JpaBuddyIdeaProjectConfig projectConfig;
  /**
   * Generators listed by the reference manager; setupComponents builds one ExistingItem per
   * distinct name from them for the sequence combo.
   */
  private final List<SequenceGenerator> sequenceInfos;
  /**
   * Generators paired with their owning entity; executeIfNeedImplementParentGenerator matches them
   * by name to decide whether a child must repeat a parent's generator.
   */
  private final List<SequenceInfo> sequenceGenerators;
  private final ComboBox<XmlFile> persistenceField = new ComboBox<>();
  protected final ComboBox<EntityCreator.IdType> idTypeField = new ComboBox<>();
  private final ComboBox<SequenceItem> sequenceField = new ComboBox<>();
  protected final RadioButtonPanel<Entity.EntityType> entityTypeField;
  protected final RadioButtonPanel<GeneratedStrategy> generatedStrategyField;
  protected final ParentComboBox parentField;
  protected final JpaEntityComboBox embeddedField;
  protected final JBTextField attributeNameField = new JBTextField();
  protected final JBTextField columnNameField = new JBTextField();
  private final JBTextField columnLengthField = new JBTextField();
  /**
   * A null entry is the "None" choice in the strategy radio panel; idTypeChanged replaces this
   * list with a shorter one for UUID ids.
   */
  private List<GeneratedStrategy> generatedStrategies = Arrays.asList(null, GeneratedStrategy.SEQUENCE, GeneratedStrategy.IDENTITY,
                                                                      GeneratedStrategy.AUTO);
  /**
   * Stays true until init() returns in the constructor, so updateSizeDialog does not resize while
   * the rows are still being built.
   */
  private boolean isInitialOpen = true;

  public EntityCreationDialog(@NotNull Project project,
                              @NotNull PsiDirectory directory,
                              @Nullable String className) {
    super(project, directory, JpaModelBundle.message("EntitySettingsWindow.jpb.title"));
    // A missing class name falls back to "NewEntity"; setupComponents then passes it through
    // generateUniqueName, so a clash with an existing class in the package gets a different name.
    this.presetClassName = className == null ? DEFAULT_NAME : className;
    projectConfig = JpaBuddyIdeaProjectConfig.Companion.getInstance(project);
    JpabReferenceManager referenceManager = JpabReferenceManager.getInstance(project);
    sequenceInfos = referenceManager.getSequenceGenerators();
    sequenceGenerators = referenceManager.getSequenceGeneratorsWithEntities();
    parentField = new ParentComboBox(project);
    embeddedField = new JpaEntityComboBox(project);

    // Starts with the parents that fit a persistent entity; typeChanged refills the list whenever
    // the entity type changes.
    parentField.updateItems(Entity.EntityType.PERSISTENT);
    parentField.addItemListener(event -> parentChanged());

    entityTypeField = new RadioButtonPanel<>(Arrays.asList(Entity.EntityType.values()), type -> ((Entity.EntityType)type).toString());
    generatedStrategyField =
      new RadioButtonPanel<>(generatedStrategies, item -> item == null ? "None" :
                                                          ((GeneratedStrategy)item).toString());
    // Runs before any row exists; setEnabledAndVisible ignores ids that have no row, so this call
    // only refills the parent list here.
    typeChanged();
    init();
    // From here on, every visibility change can resize the dialog.
    this.isInitialOpen = false;
  }

  /**
   * Each edit of the attribute name overwrites the column name with the name generated from it, so
   * a column typed by hand is lost once the attribute name changes.
   */
  private void addAttributeNameFieldChangeListener() {
    this.attributeNameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        adjustAttributeNameField();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        adjustAttributeNameField();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        adjustAttributeNameField();
      }
    });
  }

  /**
   * Setting the column text fires the column field's own listener, which refreshes its placeholder
   * when the generated name is empty.
   */
  private void adjustAttributeNameField() {
    this.columnNameField.setText(generateColumnName(this.attributeNameField.getText()));
  }

  private void addColumnNameFieldChangeListener() {
    this.columnNameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        adjustColumnNameField();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        adjustColumnNameField();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        adjustColumnNameField();
      }
    });
  }

  /**
   * Changes only the placeholder, never the text: when the column is blank, the hint shows the
   * column name generated from the attribute name, or "id" when nothing is generated.
   */
  private void adjustColumnNameField() {
    if (StringUtil.isEmpty(this.columnNameField.getText())) {
      String columnName = generateColumnName(this.attributeNameField.getText());
      this.columnNameField.getEmptyText().setText(StringUtil.isEmpty(columnName) ? DEFAULT_ID_VALUE : columnName);
    }
  }

  /**
   * Hook for subclasses to add rows above the class section; it adds nothing here.
   */
  protected void setupTopPanel() {
  }

  protected String getPackageRecentKey() {
    return RECENT_KEY;
  }

  /**
   * Builds every row, then restores the saved choices; the listeners and the final
   * typeChanged/idTypeChanged calls come last so that visibility reflects the restored values.
   */
  @Override
  public void setupComponents() {
    PsiPackage packageByDir = JavaDirectoryService.getInstance().getPackage(this.directory);
    setupTopPanel();
    getMainPanel().add(
      new TitledSeparator(JpaBuddyBundle.message("separator.class")),
      new CC().width("100%").spanX().growX().pushX().wrap());
    // Null when the directory maps to no Java package; the package combo then starts without a
    // preset.
    String pkgName = packageByDir == null ? null : packageByDir.getQualifiedName();
    targetPackageField =
      new SPackageNameReferenceEditorCombo(pkgName, project, getPackageRecentKey(), getPackageChooserDialogCaption());

    addPackageOptions();
    // Keeps only the source roots whose module passes checkModuleForSourceRoot.
    suitableDestinationSourceRoots = SourceRootField.filterSourceRoots(suitableDestinationSourceRoots, project, checkModuleForSourceRoot());
    sourceRootField = new SourceRootField(project, suitableDestinationSourceRoots, this.directory);

    // Fixed order: "generate for entity", "provided by ORM", then one ExistingItem per known
    // generator name; distinct drops repeated names by ExistingItem equality.
    List<SequenceItem> sequenceItems = new ArrayList<>();
    sequenceItems.add(new GenerateForEntityItem(project));
    sequenceItems.add(new ProvidedByOrmItem());
    StreamEx.of(sequenceInfos).map(it -> new ExistingItem(it.getName())).distinct().forEach(sequenceItems::add);
    sequenceField.setModel(new DefaultComboBoxModel<>(sequenceItems.toArray(new SequenceItem[0])));
    // If a saved name matches no item, ContainerUtil.find returns null and the combo is left with
    // no selection; validation then blocks a SEQUENCE strategy until a sequence is picked.
    String savedSequenceItem = projectConfig.getNewEntitySequenceItemName();
    SequenceItem selectedSequenceItem = savedSequenceItem != null ?
                                        ContainerUtil.find(sequenceItems, item -> savedSequenceItem.equals(item.getName())) :
                                        new ProvidedByOrmItem();
    sequenceField.setSelectedItem(selectedSequenceItem);

    classNameField.setText(generateUniqueName(getPackageName(), presetClassName));

    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.className"), classNameField);
    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.parent"), parentField, PARENT_CLASS);
    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.packageName"), targetPackageField);
    addComponent(JpaModelBundle.messageWithColon("source.root"), sourceRootField, "DESTINATION_FOLDER");
    addLanguageSelectIfNeeded();
    getMainPanel().add(new TitledSeparator(JpaBuddyBundle.message("separator.entity")),
                       new CC().width("100%").spanX().growX().pushX().wrap());
    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.entityType"), entityTypeField, ENTITY_TYPE);
    setupAfterEntityType();
    attributeNameField.getEmptyText().setText(DEFAULT_ID_VALUE);
    columnNameField.getEmptyText().setText(DEFAULT_ID_VALUE);
    columnLengthField.getEmptyText().setText(DEFAULT_LENGTH_VALUE);
    // Subclasses that return false get no id rows, and later setEnabledAndVisible calls for those
    // ids do nothing.
    if (idFieldsEnabled()) {
      addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.IdField"), idTypeField, ID_TYPE);
      addComponent(JpaModelBundle.messageWithColon("AttributePropertiesPanel.generatedStrategy"), generatedStrategyField,
                   GENERATED_STRATEGY);
      addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.EmbeddedField"), embeddedField, EMBEDDED);
      addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.SequenceField"), sequenceField, SEQUENCE_KEY);
      addComponent(JpaModelBundle.messageWithColon("name"), attributeNameField, ATTRIBUTE_NAME);
      addComponent(JpaModelBundle.messageWithColon("AttributePropertiesPanel.column"), columnNameField, COLUMN_NAME);
      addComponent(JpaModelBundle.messageWithColon("AttributePropertiesPanel.length"), columnLengthField, COLUMN_LENGTH);
    }
    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.addPersistenceUnit"), persistenceField, PERSISTENCE);

    // Listeners are added after the rows exist; the saved strategy set below fires the strategy
    // listener, which shows or hides the sequence row.
    generatedStrategyField.addSelectionChangedListener((ignored, newType) -> generationStrategyChanged((GeneratedStrategy)newType));
    entityTypeField.addSelectionChangedListener((ignored, newType) -> typeChanged((Entity.EntityType)newType));
    List<XmlFile> persistenceConfigs = new ArrayList<>();
    GlobalSearchScope scope = GlobalSearchScopesCore.projectProductionScope(project);
    // Collects every persistence configuration in the production scope of the project.
    EntityRegisterSearch.getInstance(project).getAllConfigs(scope, persistenceConfigs::add);
    if (!persistenceConfigs.isEmpty()) {
      // The first configuration is preselected, but the row is shown only when there is a choice;
      // with none found the model stays empty and getPersistenceFile returns null.
      DefaultComboBoxModel<XmlFile> dataStoreModel = new DefaultComboBoxModel<>(persistenceConfigs.toArray(XmlFile.EMPTY_ARRAY));
      persistenceField.setModel(dataStoreModel);
      persistenceField.setSelectedItem(persistenceConfigs.get(0));
    }
    setVisible(PERSISTENCE, persistenceConfigs.size() > 1);
    boolean isMultipleSourceRoots = suitableDestinationSourceRoots.size() > 1;
    // The destination folder row is shown only when more than one source root qualifies.
    setVisible("DESTINATION_FOLDER", isMultipleSourceRoots);

    if (idFieldsEnabled()) {
      // Selects the saved id type; its item listener then runs idTypeChanged.
      initIdField();
      initEmbeddedField();
      // Resets to the full strategy list so the saved strategy can be selected even if the saved
      // id type had narrowed it; idTypeChanged further down narrows it again for UUID.
      generatedStrategyField.setItems(
        Arrays.asList(null, GeneratedStrategy.SEQUENCE, GeneratedStrategy.IDENTITY, GeneratedStrategy.AUTO));
      generatedStrategyField.setSelectedItem(projectConfig.getNewEntityIdStrategy());
    }
    typeChanged();
    idTypeChanged();
    // Added last, so nothing during setup rewrites the column name from the attribute name.
    addAttributeNameFieldChangeListener();
    addColumnNameFieldChangeListener();
  }

  protected void setupAfterEntityType() {
  }

  /**
   * Parent with an id: the child's id controls are locked and copy the parent's type and strategy,
   * a STRING id also copies and locks name, column and length, and an embeddable id type selects
   * EMBEDDED. Without such a parent, everything is unlocked and the string fields are cleared.
   */
  private void parentChanged() {
    Entity item = parentField.getItem();
    final EntityAttribute idAttribute = item != null ? item.getIdAttributeOrNull() : null;
    boolean parentHaveId = idAttribute != null;
    this.idTypeField.setEnabled(!parentHaveId);
    generatedStrategyField.setEnabled(!parentHaveId);
    embeddedField.setEnabled(!parentHaveId);
    sequenceField.setEnabled(!parentHaveId);
    if (parentHaveId) {
      final Datatype type = idAttribute.getType();
      if (type instanceof BasicDatatype) {
        this.idTypeField.setSelectedItem(EntityCreator.IdType.getByDatatype((BasicDatatype)type));
        generatedStrategyField.setSelectedItem(idAttribute.getGeneratedStrategy());
        // Checked after selection, because getByDatatype decides which IdType the parent's
        // datatype maps to.
        if (this.idTypeField.getSelectedItem() == EntityCreator.IdType.STRING) {
          attributeNameField.setText(idAttribute.getName());
          columnNameField.setText(idAttribute.getColumn());
          columnLengthField.setText(idAttribute.getLength());
          attributeNameField.setEnabled(false);
          columnNameField.setEnabled(false);
          columnLengthField.setEnabled(false);
        }
      } else if (type instanceof Entity && ((Entity)type).isEmbeddable()) {
        this.idTypeField.setSelectedItem(EntityCreator.IdType.EMBEDDED);
        embeddedField.selectEntity((Entity)type);
      }
      // The callback runs only when the parent's sequence generator must be repeated in the
      // child. It pins the sequence choice to the parent's generator name.
      executeIfNeedImplementParentGenerator((attribute, name) -> {
        sequenceField.setEnabled(false);
        sequenceField.setSelectedItem(new ExistingItem(name));
        return null;
      });
    } else {
      attributeNameField.setEnabled(true);
      columnNameField.setEnabled(true);
      columnLengthField.setEnabled(true);
      attributeNameField.setText("");
      columnNameField.setText("");
      columnLengthField.setText("");
    }
  }

  /**
   * Walks up from child through getParent, comparing by reference. With C extends B extends A,
   * isEntityChildOf(A, C) is true, while isEntityChildOf(C, C) is false because the child itself
   * is never compared.
   */
  private static boolean isEntityChildOf(Entity parent, Entity child) {
    if (parent == null || child == null) {
      return false;
    }
    Entity currentEntity = child;
    while (currentEntity.getParent() != null) {
      if (currentEntity.getParent() == parent) {
        return true;
      }
      currentEntity = currentEntity.getParent();
    }
    return false;
  }

  private void typeChanged() {
    typeChanged((Entity.EntityType)entityTypeField.getSelectedItem());
  }

  /**
   * The sequence row is only useful for SEQUENCE, so every other strategy hides it.
   */
  private void generationStrategyChanged(GeneratedStrategy generatedStrategy) {
    setEnabledAndVisible(SEQUENCE_KEY, generatedStrategy == GeneratedStrategy.SEQUENCE);
    updateSizeDialog();
  }

  /**
   * Embeddables get no id rows; idTypeChanged afterwards recomputes the strategy list and which id
   * rows are shown.
   */
  private void typeChanged(Entity.EntityType selectedType) {
    parentField.updateItems(selectedType);
    boolean isNotEmbeddable = selectedType != Entity.EntityType.EMBEDDABLE;
    enableIdFields(isNotEmbeddable);
    idTypeChanged();
  }

  /**
   * Skips resizing while the dialog is being opened.
   */
  @Override
  public void updateSizeDialog() {
    if (!isInitialOpen) {
      super.updateSizeDialog();
    }
  }

  /**
   * UUID ids offer None and AUTO, plus UUID on Jakarta 3.1 projects; all other types offer None,
   * SEQUENCE, IDENTITY and AUTO. The strategy is enabled only with a chosen id type and no
   * inherited id, and choosing no id type resets it to None.
   */
  private void idTypeChanged() {
    final EntityCreator.IdType item = this.idTypeField.getItem();
    if (item == EntityCreator.IdType.UUID) {
      generatedStrategies = new ArrayList<>(Arrays.asList(null, GeneratedStrategy.AUTO));
      if (JpaUtils.isJakarta3_1Project(project)) {
        generatedStrategies.add(GeneratedStrategy.UUID);
      }
    } else {
      generatedStrategies = new ArrayList<>(Arrays.asList(null, GeneratedStrategy.SEQUENCE, GeneratedStrategy.IDENTITY,
                                                          GeneratedStrategy.AUTO));
    }
    generatedStrategyField.setItems(generatedStrategies);
    updateIdFieldsVisibility();
    Entity parent = parentField.getItem();
    generatedStrategyField.setEnabled(item != null && (parent == null || parent.getIdAttributeOrNull() == null));
    if (item == null) {
      generatedStrategyField.setSelectedItem(null);
    }
  }

  /**
   * Row visibility by id type. Example: LONG with SEQUENCE on a persistent entity shows the
   * strategy and sequence rows and hides the embedded and string rows, while STRING shows only
   * name, column and length. An embeddable entity type hides all of them.
   */
  private void updateIdFieldsVisibility() {
    final EntityCreator.IdType item = this.idTypeField.getItem();
    boolean embeddedIdType = item == EntityCreator.IdType.EMBEDDED;
    boolean generatedStrategyEnabled =
      item == EntityCreator.IdType.LONG || item == EntityCreator.IdType.INTEGER || item == EntityCreator.IdType.UUID;
    boolean stringTypeEnabled = item == EntityCreator.IdType.STRING;
    boolean embeddableEntityType = entityTypeField.getSelectedItem() == Entity.EntityType.EMBEDDABLE;

    setEnabledAndVisible(EMBEDDED, embeddedIdType && !embeddableEntityType);
    setEnabledAndVisible(GENERATED_STRATEGY, generatedStrategyEnabled && !embeddableEntityType);
    setEnabledAndVisible(SEQUENCE_KEY, generatedStrategyEnabled && !embeddableEntityType &&
                                       generatedStrategyField.getSelectedItem() == GeneratedStrategy.SEQUENCE);
    setEnabledAndVisible(ATTRIBUTE_NAME, stringTypeEnabled && !embeddableEntityType);
    setEnabledAndVisible(COLUMN_NAME, stringTypeEnabled && !embeddableEntityType);
    setEnabledAndVisible(COLUMN_LENGTH, stringTypeEnabled && !embeddableEntityType);

    updateSizeDialog();
  }

  /**
   * A null entry at index 0 is the "no id" choice. The listener is added before the saved type is
   * selected, so restoring it runs idTypeChanged.
   */
  private void initIdField() {
    List<EntityCreator.IdType> types = new ArrayList<>(Arrays.asList(EntityCreator.IdType.values()));
    types.add(0, null);
    this.idTypeField.setModel(new ListComboBoxModel<>(types));
    this.idTypeField.addItemListener(ignored -> idTypeChanged());
    this.idTypeField.setSelectedItem(projectConfig.getNewEntityIdType());
    updateIdFieldsVisibility();
  }

  /**
   * Leaves the string id rows alone; typeChanged calls idTypeChanged right after this, and that
   * call sets them.
   */
  private void enableIdFields(boolean isEnable) {
    setEnabledAndVisible(ID_TYPE, isEnable);
    setEnabledAndVisible(GENERATED_STRATEGY, isEnable);
    setEnabledAndVisible(SEQUENCE_KEY, isEnable);
    setEnabledAndVisible(EMBEDDED, isEnable && idTypeField.getItem() == EntityCreator.IdType.EMBEDDED);
  }

  /**
   * Does nothing for ids without a row, for example the id rows when idFieldsEnabled returns
   * false.
   */
  private void setEnabledAndVisible(String id, boolean enabled) {
    Pair<JBLabel, JComponent> pair = getRows().get(id);
    if (pair != null) {
      setVisible(id, enabled);
      setEnabled(id, enabled);
    }
  }

  /**
   * The embedded row stays hidden until the id type becomes EMBEDDED.
   */
  private void initEmbeddedField() {
    embeddedField.setItems(getEmbeddedEntities(), true);
    setEnabledAndVisible(EMBEDDED, false);
  }

  /**
   * Subclasses can override this to offer another set of embeddable types.
   */
  protected List<Entity> getEmbeddedEntities() {
    return getFilteredEntities(Entity::isEmbeddable);
  }

  /**
   * Filters the full entity list from EntitySearch again on every call.
   */
  private List<Entity> getFilteredEntities(Predicate<Entity> filter) {
    List<Entity> entities = EntitySearch.getInstance(project).getAllWrapEntities();
    return StreamEx.of(entities).filter(filter).toList();
  }

  @Override
  @Nullable
  protected String getHelpId() {
    return JpaHelpConstants.PluginDoc.EntityCreation;
  }

  protected Boolean idFieldsEnabled() {
    return true;
  }

  @Override
  @Nullable
  protected String getConfigurableName() {
    return JpaBuddyBundle.message("DisplayName.entityDeclaration");
  }

  /**
   * Null when no persistence configuration was found.
   */
  @Nullable
  public XmlFile getPersistenceFile() {
    Object selectedItem = persistenceField.getSelectedItem();
    return selectedItem instanceof XmlFile ? (XmlFile)selectedItem : null;
  }

  @Override
  @Nullable
  public JComponent getPreferredFocusedComponent() {
    return this.classNameField;
  }

  /**
   * Stops at the first failed rule and reports only that one: first an EMBEDDED id without an
   * embeddable, then a STRING id with a bad name or length, then a visible SEQUENCE strategy with
   * no sequence chosen. Otherwise it returns the superclass results without null entries.
   */
  @Override
  @NotNull
  protected List<ValidationInfo> doValidateAll() {
    if (idTypeField.getItem() == EntityCreator.IdType.EMBEDDED && embeddedField.getItem() == null) {
      return Collections.singletonList(new ValidationInfo(JpaModelBundle.message("Validation.embeddedRequired"), embeddedField));
    }
    if (idTypeField.getItem() == EntityCreator.IdType.STRING) {
      if (!isValidAttributeName()) {
        return Collections.singletonList(
          new ValidationInfo(JpaModelBundle.message("incorrect.attribute.value", attributeNameField.getText()), attributeNameField));
      }
      if (!isValidColumnLength()) {
        return Collections.singletonList(
          new ValidationInfo(JpaModelBundle.message("incorrect.length.value", columnLengthField.getText()), columnLengthField));
      }
    }

    if (generatedStrategyField.isVisible() &&
        generatedStrategyField.getSelectedItem() == GeneratedStrategy.SEQUENCE &&
        sequenceField.getSelectedItem() == null) {
      return Collections.singletonList(new ValidationInfo(JpaModelBundle.message("empty.generation.type.value"), sequenceField));
    }

    return StreamEx.of(super.doValidateAll()).nonNull().toImmutableList();
  }

  /**
   * An empty name is accepted because createResult then uses "id".
   */
  private boolean isValidAttributeName() {
    if (StringUtil.isEmpty(attributeNameField.getText())) {
      return true;
    }
    return attributeNameField.getText().matches(ATTRIBUTE_NAME_PATTERN);
  }

  /**
   * Empty is accepted and later becomes 255. "0", "-5" and "abc" fail, and "2147483648" overflows
   * int, so parseInt throws and the method returns false.
   */
  private boolean isValidColumnLength() {
    if (StringUtil.isEmpty(columnLengthField.getText())) {
      return true;
    }
    try {
      int intValue = Integer.parseInt(columnLengthField.getText());
      return intValue >= 1;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Asks EntityDesignHelper for the column name that a String attribute with this name would get.
   */
  @NlsSafe
  private String generateColumnName(String attributeName) {
    EntityDesignHelper designHelper = EntityDesignHelper.getInstance(project);
    return designHelper.generateAttributeColumnName(attributeName, EntityAttribute.MappingType.DATATYPE, null, Datatypes.BasicDatatype.String
      , true);
  }

  /**
   * Empty name gives "id", and "Code" becomes "code". A typed column wins; otherwise the column is
   * generated from the final name. Empty length gives "255"; a typed value equal to 255, "0255"
   * included, is not copied, and any other valid value is copied as typed.
   */
  private void setUpStringIdAttribute(EntityAttributeModel idAttribute) {
    idAttribute.setName(StringUtil.isEmpty(attributeNameField.getText()) ? DEFAULT_ID_VALUE : StringUtil.decapitalize(attributeNameField.getText()));
    if (StringUtil.isEmpty(columnNameField.getText())) {
      idAttribute.setColumnPhysical(generateColumnName(idAttribute.getName()));
    } else {
      idAttribute.setColumnPhysical(columnNameField.getText());
    }
    if (StringUtil.isEmpty(columnLengthField.getText())) {
      idAttribute.setLength(DEFAULT_LENGTH_VALUE);
    } else {
      if (isValidColumnLength() && Integer.parseInt(columnLengthField.getText()) != Integer.parseInt(DEFAULT_LENGTH_VALUE)) {
        idAttribute.setLength(columnLengthField.getText());
      }
    }
    idAttribute.setType(EntityCreator.IdType.STRING.getDataType());
  }

  @Override
  protected String getClassNameErrorMessage() {
    return JpaModelBundle.message("Validation.entityExists");
  }

  /**
   * EntityCreator builds the base model inside a read action, which is awaited and which reads the
   * live dialog values through EntityCreateInfo. This method then adds the id attribute or the
   * inherited generator and stores the choices for the next dialog.
   */
  @NotNull
  @Override
  protected EntityModel createResult() {
    EntityModel entityModel =
      ReadAction.nonBlocking(() -> EntityCreator.createEntityModel(this.project, new EntityCreateInfo())).executeSynchronously();
    entityModel.setModule(ModuleUtilCore.findModuleForPsiElement(getSelectedDirectory()));

    EntityCreator.IdType selectedItem = this.idTypeField.getItem();
    // When the id type combo is disabled, as parentChanged does for a parent that already has an
    // id, no id attribute is added. The only thing copied is a parent generator that the child
    // must declare itself.
    if (!this.idTypeField.isEnabled()) {
      executeIfNeedImplementParentGenerator((attribute, name) -> {
        if (StringUtil.isEmpty(name)) {
          return null;
        }
        PhysicalNamingStrategy namingStrategy = PhysicalNamingStrategy.getInstance(project);
        // For example, class "Order" gives "Order_SEQ" before the project's physical naming
        // strategy converts it into a sequence name.
        String sequenceName = namingStrategy.toSequenceName(entityModel.getClassName() + "_SEQ");
        entityModel.setSequenceGenerator(new SequenceGenerator(name, sequenceName, 1, 1));
        return null;
      });
    } else {
      // A non-null type adds a mandatory id attribute; the "no id" choice instead clears the saved
      // id type and strategy.
      if (selectedItem != null) {
        EntityAttributeModel idAttribute = new EntityAttributeModel();
        idAttribute.setId(true);
        idAttribute.setMandatory(true);

        if (selectedItem == EntityCreator.IdType.EMBEDDED) {
          Entity item = embeddedField.getItem();
          idAttribute.setMappingType(EntityAttribute.MappingType.EMBEDDED);
          idAttribute.setType(item);
          // An embeddable "OrderKey" gives the attribute name "orderKey"; doValidateAll has
          // already rejected EMBEDDED without a selection.
          idAttribute.setName(StringUtil.decapitalize(item.getClassName()));
        } else if (selectedItem == EntityCreator.IdType.STRING) {
          this.setUpStringIdAttribute(idAttribute);
        } else {
          // Only the numeric and UUID branch saves the id type; EMBEDDED and STRING leave the
          // saved type unchanged.
          projectConfig.setNewEntityIdType(selectedItem);
          idAttribute.setName("id");
          idAttribute.setType(selectedItem.getDataType());
          GeneratedStrategy generatedStrategy = this.generatedStrategyField.getSelectedItem();
          idAttribute.setMappingType(EntityAttribute.MappingType.DATATYPE);

          // A hidden strategy row is ignored, and a None strategy is saved as null.
          if (generatedStrategyField.isVisible()) {
            projectConfig.setNewEntityIdStrategy(generatedStrategy);

            if (generatedStrategy != null) {
              idAttribute.setGeneratedStrategy(generatedStrategy);

              if (generatedStrategy == GeneratedStrategy.SEQUENCE) {
                // The chosen sequence item applies its choice to both the id attribute and the
                // entity model.
                sequenceField.getItem().doUpdate(idAttribute, entityModel);
              }
            }
          }
        }

        // Only fills in a column when no branch set one; the STRING branch always sets one itself.
        if (idAttribute.getColumnPhysical() == null) {
          idAttribute.setColumnPhysical(EntityDesignHelper.getInstance(project).generateAttributeColumnName(idAttribute));
        }
        entityModel.getAttributes().add(idAttribute);
        // The sequence choice is saved only when its row was shown, so an earlier choice survives
        // non-SEQUENCE entities.
        if (sequenceField.isVisible()) {
          projectConfig.setNewEntitySequenceItemName(
            sequenceField.getItem() != null
            ? sequenceField.getItem().getName()
            : null);
        }
      } else {
        projectConfig.setNewEntityIdType(null);
        projectConfig.setNewEntityIdStrategy(null);
      }
    }
    entityModel.setNew(true);
    return entityModel;
  }

  /**
   * Calls the function with the parent's id attribute and generator name when the parent's sequence generator
   * is only declared within the parent's hierarchy.
   */
  private void executeIfNeedImplementParentGenerator(BiFunction<EntityAttribute, String, Void> function) {
    Entity parent = parentField.getItem();
    if (parent != null) {
      EntityAttribute idAttribute = parent.getIdAttributeOrNull();
      boolean parentHaveId = idAttribute != null;
      if (parentHaveId) {
        Datatype type = idAttribute.getType();
        if (type instanceof Datatypes.BasicDatatype) {
          // The generator name is read in a non-blocking read action that is awaited, so the
          // checks and the function run before this method returns.
          String generatorName = ReadAction.nonBlocking(() -> idAttribute.getGeneratorName()).executeSynchronously();
          // Each early return below means no copy is needed: the parent's strategy is not
          // SEQUENCE, the parent has no generator name or declares the generator on the attribute
          // itself, or the parent declares a generator of its own.
          if (idAttribute.getGeneratedStrategy() != GeneratedStrategy.SEQUENCE) {
            return;
          }
          if (generatorName == null || idAttribute.isSequenceGeneratorOnAttribute()) {
            return;
          }
          if (parent.getSequenceGenerator() != null) {
            return;
          }
          // True when every known generator with this name belongs to the parent or to one of its
          // descendants. allMatch is also true when no generator has the name, so in that case the
          // callback runs too.
          boolean needImplementation = StreamEx.of(sequenceGenerators)
                                               .filter(it -> it.getName().equals(generatorName))
                                               .allMatch(it -> isEntityChildOf(parent, it.getEntity()) ||
                                                               it.getEntity() == parent);
          if (needImplementation) {
            function.apply(idAttribute, generatorName);
          }
        }
      }
    }
  }

  /**
   * Offers the default entity packages found in the directory or its parents; if there are none,
   * it offers only the directory's own package, and nothing when the directory has no package.
   */
  private void addPackageOptions() {
    List<String> packages = DefaultPackageUtil.findPackagesInDirectoryAndParents(this.directory, DefaultPackageUtil.DEFAULT_ENTITY_PACKAGES);
    if (packages.isEmpty()) {
      Optional.ofNullable(JavaDirectoryService.getInstance().getPackage(this.directory))
              .map(PsiPackage::getQualifiedName)
              .ifPresent(pack -> this.targetPackageField.addOptions(Collections.singletonList(pack), false));
    } else {
      this.targetPackageField.addOptions(packages, false);
    }
  }

  /**
   * Only modules that are JPA projects contribute destination source roots.
   */
  protected Predicate<Module> checkModuleForSourceRoot() {
    return module -> JpaUtils.isJpaProject(project, module);
  }

  /**
   * Reads the dialog's current values each time EntityCreator asks for one, instead of holding a
   * copy taken earlier.
   */
  protected class EntityCreateInfo
    implements EntityCreator.EntityInfo {
    @Override
    @NotNull
    public String getClassName() {
      String text = EntityCreationDialog.this.classNameField.getText();
      return text;
    }

    @Override
    @NotNull
    public String getPackageName() {
      String packageName = EntityCreationDialog.this.getPackageName();
      return packageName;
    }

    @Override
    @Nullable
    public Entity getParentEntity() {
      // A selection that is not an Entity, such as an empty choice, counts as having no parent.
      Object selectedItem = EntityCreationDialog.this.parentField.getSelectedItem();
      return selectedItem instanceof Entity ? (Entity)selectedItem : null;
    }

    @Override
    @NotNull
    public Entity.EntityType getEntityType() {
      Entity.EntityType selectedItem = EntityCreationDialog.this.entityTypeField.getSelectedItem();
      return selectedItem;
    }
  }
}
