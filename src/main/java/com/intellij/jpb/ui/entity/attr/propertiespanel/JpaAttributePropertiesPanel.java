/*
 * Builds and drives the property form for one entity attribute, where each attribute setting such
 * as type, mapping type, cardinality, owner side or column is a form property keyed by a string
 * id. The constructor creates the form through JpaAttributeFormFieldFactory, and initPanel must
 * run next: it binds the bean, registers listeners and property actions, then applies id, version,
 * transient and association defaults before marking the panel initialised. Most of the behaviour
 * lives in the actions registered on property ids, which enable, disable, fill or regenerate other
 * properties; many of them call back into the public helpers here, such as generateColumnName,
 * initMappedBy or loadTypes. Some helpers load data off the UI thread with non-blocking read
 * actions that expire with the panel. Others write a generated inverse attribute into the related
 * entity class.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel;

import com.google.common.base.Strings;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModelComparator;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.ed.AttrColumnInfo;
import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.AttributeOverride;
import com.intellij.jpa.jpb.model.model.BaseEntity;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Datatypes.CollectionDatatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.UnknownDatatype;
import com.intellij.jpa.jpb.model.ui.entity.AttributePropertyChangedListener;
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.ui.propertyform.FormComboBox;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.action.creation.entity.PojoAttributeNodeModel;
import com.intellij.jpb.action.creation.entity.AttributesTree;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.RelatedAttributeRemover;
import com.intellij.jpb.ui.entity.CreatedInverseEntityAttrListener;
import com.intellij.jpb.ui.entity.attr.AddAttributeToEditedEntityHandler;
import com.intellij.jpb.ui.entity.attr.CreateAttributeWindow;
import com.intellij.jpb.ui.entity.attr.FormUpdaterKt;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.PropertyActions;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.BidirectionalMappingAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.CardinalityChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.CardinalityOwnerAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.CollectionChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.ColumnChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.ColumnNameGenerateAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.ColumnValidatorAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.ConditionalDisableAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.ConditionalEnableAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.CreateFieldAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.GenerateAttributeNameAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.GenerateStrategyAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.JdbcTypeCodeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.JoinColumnsAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.JoinTableCardinalityAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.JoinTableTypeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.JpaAttributeOverridesAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.LobChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.MappingCardinalityListFillAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.MappingEnumTypeChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.MappingFetchTypeChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.MappingTransientAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.MappingTypeChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.OneToManyMandatoryAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.OwnerChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.SequenceTypeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.SetValueIfNullAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.TypeChangedAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.TypesReloadAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.UniqueChangeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.UpdateMappingTypeAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.actions.UpdateUniqueVisibleAction;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.ConverterField;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.JpaAttributeFormFieldFactory;
import com.intellij.jpb.util.CacheHolder;
import com.intellij.jpb.util.ReadonlyStatusUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.util.Consumer;
import com.intellij.util.SmartList;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.BooleanUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.ASSOCIATION;
import static com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.DATATYPE;
import static com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.ELEMENT_COLLECTION;
import static com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.EMBEDDED;
import static com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.ENUM;
import static com.intellij.jpb.ui.entity.attr.PropertyActions.disableAction;
import static com.intellij.jpb.ui.entity.attr.PropertyActions.enableAction;
import static com.intellij.jpb.ui.entity.attr.PropertyActions.setValue;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class JpaAttributePropertiesPanel extends AttributePropertiesPanel {

    /**
     * Placeholder entry in the mappedBy combo box. initMappedBy adds it when no candidate inverse
     * attribute exists, and it is never written back into the mappedBy property.
     */
    public static final String CREATE_ITEM = JpaBuddyBundle.message("JpaAttributePropertiesPanel.action.createItem");

    /**
     * Property ids bound to the bean in initPanel. The same list drives which fields
     * initTransientForm shows or hides and which fields dispose releases, so a new property that
     * needs either behaviour has to be listed here.
     */
    private static final List<String> propertyIds = Arrays.asList("type", "name", "generatedStrategy", "sequenceType",
            "generatorName", "sequenceOrTableGeneratorName", "initialValue", "allocationSize", "mappingType", "temporalType",
            "timeZoneStorageType", "timeZoneColumn", "enumType", "length", "lob", "numberFormat", "numberFormatStyle", "cardinality",
            "mandatory", "unique", "mutable", "jdbcTypeCode", "converter", "orphanRemoval", "cascade", "createField", "collectionType",
            "owner", "associationType", "orderBy", "joinTableName", "joinColumnName", "inverseJoinColumnName", "collectionTable",
            "collectionTableJoinColumn", "mappedBy", "column", "precision", "scale", "attributeOverrides");

    private final MessageBus messageBus;
    public final EntityAttributeContext myContext;
    private final EntityAttributeBean attributeItem;
    private final JpaAttributeForm props;
    private final RelatedAttributeRemover relatedAttributeRemover;
    private final EntitySearch entitySearch;
    private final JpaConverterService jpaConverterService;
    private final HibernateCustomTypeService hibernateCustomTypeService;
    private final boolean isInverseAttribute;
    /**
     * Checkers that turn the current form values into tips. Their used properties get listeners in
     * initPerformanceCheckerListeners, and their results reach tipConsumer through
     * checkPerformanceIssues.
     */
    private final List<PerformanceIssueChecker> performanceIssueCheckers;
    /**
     * True when the attribute is being created rather than edited. This selects which column-name
     * and join-column actions get registered, and whether attributePrev receives a snapshot.
     */
    private final boolean isNew;
    @Nullable
    private AddAttributeToEditedEntityHandler addAttributeToEditedEntityHandler;
    /**
     * Receives the full list of tips after each relevant property change. It stays null until
     * setTipConsumer is called, and no tips are produced while it is null.
     */
    private Consumer<List<AttributeTipInfo>> tipConsumer;
    /**
     * Per-dialog cache holding the project entity list and the filtered type lists, so repeated
     * type reloads do not search the project again.
     */
    private final CacheHolder cacheHolder;
    private boolean nameWasChanged;
    /**
     * Set only at the end of initPanel. Until then getPreferredFocusedComponent returns null, and
     * isInitCompleted reports false to callers.
     */
    private boolean initCompleted;
    /**
     * Snapshot of the attribute as it stood before editing. For a new attribute it stays an empty
     * model, and it is passed to the form factory and to several actions that compare old and new
     * values.
     */
    private final EntityAttributeModel attributePrev = new EntityAttributeModel();

    public JpaAttributePropertiesPanel(Project project, EntityAttributeContext context, EntityAttributeBean attributeItem,
                                       CacheHolder cacheHolder, @Nullable AtomicBoolean entityModifiedState,
                                       boolean isNew, boolean isInverseAttribute) {
        // The MigLayout constraints use zero insets, fill, and one component per row. The whole
        // form is added below as a single growing cell.
        super(new LC().insets("0px").fill().wrapAfter(1), project);
        this.myContext = context;
        this.attributeItem = attributeItem;
        // Only an existing attribute has a previous state worth copying. A new one leaves
        // attributePrev as a fresh empty model.
        if (!isNew) {
            this.attributePrev.copyFrom(attributeItem.getItem());
        }
        this.isNew = isNew;
        this.relatedAttributeRemover = RelatedAttributeRemover.getInstance(project);

        this.entitySearch = EntitySearch.getInstance(project);

        this.cacheHolder = cacheHolder;
        this.messageBus = project.getMessageBus();
        this.jpaConverterService = JpaConverterService.Companion.getInstance(project);
        this.hibernateCustomTypeService = HibernateCustomTypeService.getInstance(project);
        this.isInverseAttribute = isInverseAttribute;

        final EntityModel entity = myContext.getEntity();
        // All checkers are created once per panel. The two one-to-many checkers take the owning
        // entity model, and the other two do not.
        this.performanceIssueCheckers = Arrays.asList(
                new OneToManyJoinTableListChecker(entity),
                new OneToManyJoinColumnChecker(entity),
                new ManyToManyListAndCollectionChecker(),
                new SetWithoutEqualsAndHashCodeChecker()
        );

        // The form factory receives the bean, the previous snapshot and the modified-state flag.
        // The panel keeps only the resulting form.
        props = new JpaAttributeFormFieldFactory(this.project, this, this.myContext, this.attributeItem, this.attributePrev,
                entityModifiedState, isNew, isInverseAttribute).getProps();
        CC constraints = new CC().grow();
        this.add(this.props, constraints);
        // Keeps the panel at least 745 pixels wide, so the form is not squeezed when the dialog is
        // small.
        this.withMinimumWidth(745);
    }

    /**
     * Must be called once after construction, before the panel is shown. The bean is bound first
     * so that every later step reads real values. The dynamic actions are registered before
     * initPropertiesActions runs, and the post-init actions after it. The id, version, transient
     * and association defaults come last, so they overwrite values the actions may have set.
     */
    public void initPanel() {
        props.setBeanDataSource(this.project, attributeItem, propertyIds);
        initPerformanceCheckerListeners(this.props);
        initDynamicActions(this.props, myContext.getEntity().getModule());
        props.initPropertiesActions();
        postInitDynamicActions(this.props);
        initIdFields();

        initVersionField();
        initTransientFields();
        initAssociationFields();
        //Hide mapping type
        this.props.setVisibleField("mappingType", false);
        this.initCompleted = true;
    }

    public JpaAttributeForm getProps() {
        return props;
    }

    private void initVersionField() {
        // Only version attributes are affected: both the column and the attribute name are forced
        // to "version".
        String name = null;
        if (attributeItem.isVersion()) {
            name = "version";
        }
        if (name != null) {
            props.setPropertyValue("column", name);
            props.setPropertyValue("name", name);
        }
    }

    private void initTransientFields() {
        // A transient attribute keeps no column. The column property and the bean's column
        // definition are both cleared after the form is reduced to the transient fields.
        if (attributeItem.isTransient()) {
            initTransientForm();
            props.setPropertyValue("column", "");
            attributeItem.setColumnDefinition("");
        }
    }

    private void initAssociationFields() {
        if (attributeItem.getMappingType() == EntityAttribute.MappingType.ASSOCIATION) {
            // New associations default to orphan removal on.
            props.setPropertyValue("orphanRemoval", true);
            // The association type is read before the null default below is applied. For a null
            // type, the local value therefore stays null, which is neither join-table type, so a
            // column name is generated.
            final AssociationType associationType = (AssociationType) props.getPropertyValue("associationType");
            if (associationType == null) {
                props.setPropertyValue("associationType", AssociationType.JoinColumnUnidirectional);
            }
            // Join-table associations store their mapping in join table names rather than a single
            // column, so no column name is generated for them.
            if (associationType != AssociationType.JoinTableMtM && associationType != AssociationType.JoinTableMappedBy) {
                generateColumnName();
            }
        }
    }

    private void initIdFields() {
        boolean isId = attributeItem.isId();
        if (!isId) {
            return;
        }

        // An embedded id is a composite key, so generation strategy and the mandatory flag do not
        // apply to it.
        final boolean isNonEmbeddableId = !attributeItem.isEmbedded();
        // Generation is offered only for the four integer wrapper and primitive types, or UUID.
        // For example, a non-embedded Long id shows the strategy field, while a non-embedded
        // String id hides it.
        final boolean isInteger = Arrays.asList(Datatypes.BasicDatatype.Integer,
                Datatypes.BasicDatatype.Long, Datatypes.BasicDatatype.PInt, Datatypes.BasicDatatype.PLong)
                .contains(attributeItem.getType());
        final boolean isUUID = Datatypes.BasicDatatype.UUID.equals(attributeItem.getType());
        props.setVisibleField("generatedStrategy", (isNonEmbeddableId && (isInteger || isUUID)));
        // The strategy value still comes from the project config default for any non-embedded id,
        // even when the field is hidden. Embedded ids get null.
        props.setPropertyValue("generatedStrategy", isNonEmbeddableId
                ? JpaBuddyIdeaProjectConfig.Companion.getInstance(this.project).getNewEntityIdStrategy()
                : null);
        props.setVisibleField("unique", false);
        props.setVisibleField("mandatory", !attributeItem.isEmbedded());
        if (isNonEmbeddableId) {
            props.setPropertyValue("mandatory", true);
            // A non-embedded id with no type yet falls back to Long.
            if (attributeItem.getType() == null) {
                props.setPropertyValue("type", Datatypes.BasicDatatype.Long);
            }
        }
        // Every id attribute is renamed to "id", whatever name it had.
        props.setPropertyValue("name", "id");
    }

    public void setTipConsumer(Consumer<List<AttributeTipInfo>> tipConsumer) {
        this.tipConsumer = tipConsumer;
    }

    /**
     * Focus goes to the name field when a type is already chosen, unless the type field is
     * present, enabled and still holds java.lang.Object; in that case focus goes to the type
     * field. A missing type also focuses the type field. Composite fields are unwrapped to their
     * inner editor so the caret lands in the text box.
     */
    public JComponent getPreferredFocusedComponent() {
        if (!isInitCompleted()) return null;
        JComponent typeField = props.getField("type");
        Datatype type = (Datatype) props.getPropertyValue("type");
        if (type != null && (typeField == null || !typeField.isEnabled() || !type.getFqn().equals("java.lang.Object"))) {
            JComponent nameField = props.getField("name");
            return nameField instanceof SFieldWithActions ? ((SFieldWithActions) nameField).getField() : nameField;
        }
        return typeField instanceof SFieldWithActions ? ((SFieldWithActions) typeField).getField() : typeField;
    }

    @Override
    public void dispose() {
        // Only fields listed in propertyIds are released, and only those that implement
        // Disposable.
        for (String id : propertyIds) {
            JComponent c = props.getField(id);
            if (c instanceof Disposable) {
                Disposer.dispose((Disposable) c);
            }
        }
    }

    /**
     * Collects the form's own validation results into a new list, which is the only source of
     * messages here.
     */
    public List<ValidationInfo> doValidateForm() {
        List<ValidationInfo> validationResult = new SmartList<>();
        validationResult.addAll(props.validateForm());

        return validationResult;
    }

    /**
     * Shows only name, type, mutable and createField for a transient attribute, plus
     * collectionType when the mapping type is an association. Every other listed property is
     * hidden, and non-transient attributes are left unchanged.
     */
    public void initTransientForm() {
        if (!attributeItem.isTransient()) {
            return;
        }
        EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
        List<String> enableField = new ArrayList<>(Arrays.asList("name", "type", "mutable", "createField"));
        if (EntityAttribute.MappingType.ASSOCIATION == mappingType) {
            enableField.add("collectionType");
        }
        for (String id : propertyIds) {
            props.setVisibleField(id, enableField.contains(id));
        }
    }

    public EntityAttribute getAttribute() {
        return this.attributeItem.getItem();
    }

    public Entity getEntity() {
        return myContext.getEntity();
    }

    /**
     * Used for a freshly created attribute. createField is forced on and hidden. Initial change
     * events are fired for mappingType, type and cardinality in that order, so their registered
     * actions run once against the starting values. The column name is then generated from the
     * settled state.
     */
    public void initDefaultAttrs() {
        props.setVisibleField("createField", false);
        props.setPropertyValue("createField", Boolean.TRUE);
        props.getValueModel("mappingType").initialPropertyChange();
        props.getValueModel("type").initialPropertyChange();
        props.getValueModel("cardinality").initialPropertyChange();
        generateColumnName();
    }

    public void activate() {
        // A self-referencing association needs its mappedBy list filled when the panel becomes
        // active, because no type change will trigger it.
        if (referencesItself(attributeItem.getItem())) {
            initMappedBy(attributeItem.getType(), this.props);
        }
    }

    public void triggerCommit() {
        props.triggerCommit();
    }

    public void commit() {
    }

    /**
     * Compares by fully qualified name, so a different Entity instance for the same class still
     * counts as a self-reference.
     */
    public boolean referencesItself(EntityAttribute attr) {
        return attr.getType() instanceof Entity && attr.getType().getFqn().equals(myContext.getEntity().getFqn());
    }

    public void checkInverse() {
        // Non-entity types and self-references never get an inverse attribute offered.
        if (!(attributeItem.getType() instanceof Entity) || referencesItself(attributeItem.getItem())) {
            return;
        }
        EntityAttribute.Cardinality cardinality = attributeItem.getCardinality();
        Datatype type = attributeItem.getType();
        boolean owner = attributeItem.isOwner();
        AssociationType associationType = attributeItem.getAssociationType();


        // Only the owning side of a bidirectional association asks for an inverse. If the related
        // entity already has one that points back through this attribute's name, nothing happens;
        // otherwise the create-inverse window is opened.
        if (FormUpdaterKt.isBidirectional(associationType) && owner) {
            Entity related = (Entity) attributeItem.getType();
            // check whether the inverse relationship exists
            EntityAttribute inverse = EntityDesignHelper.getInverseAttribute(related, myContext.getEntity(), attributeItem.getName());
            if (inverse == null) {
                initFormInverseAttr(cardinality, type, attributeItem, related);
            }
        }
    }

    public boolean generateEqualsAndHashCode() {
        // Reads the form flag and unboxes it to a primitive boolean.
        return (boolean) props.getPropertyValue("generateEqualsAndHashCode");
    }

    private void initFormPersistRelatedId(EntityAttribute attr, Entity attrType) {
        EntityAttribute idAttr = attrType.getIdAttributeOrNull();
        if (idAttr == null || idAttr.getType() instanceof UnknownDatatype) {
            HNotificationManager.getInstance(project)
                    .showNotification(JpaBuddyBundle.message("JpaAttributePropertiesPanel.notification.unableToDefineEntityId",
                            attrType));
            return;
        }
        EntityAttributeModel relatedAttr = new EntityAttributeModel();
        relatedAttr.setName(attr.getName() + "Id");
        relatedAttr.setMappingType(EntityAttribute.MappingType.DATATYPE);
        if (idAttr.getType() instanceof Entity) {
            Entity compKeyType = attrType.getCompKeyType();
            relatedAttr.setType(compKeyType);
            relatedAttr.setMappingType(EntityAttribute.MappingType.EMBEDDED);
            List<AttributeOverride> newAttrOverrides = ContainerUtil.map(generateAttributeOverrides(relatedAttr).entrySet(),
                    entry -> new AttributeOverride(entry.getKey(), entry.getValue()));
            relatedAttr.getAttributeOverrides().addAll(newAttrOverrides);
        } else {
            relatedAttr.setType(idAttr.getType());
        }

        relatedAttr.setColumn(EntityDesignHelper.getInstance(project).generateAttributeColumnName(relatedAttr));
        CreateAttributeWindow createAttributeWindow = getAttributeWindow(relatedAttr);
        createAttributeWindow.setReadOnly(Arrays.asList("mappingType", "type"), true);
        if (!createAttributeWindow.showAndGet()) {
            return;
        }
        EntityAttribute relatedAttribute = createAttributeWindow.getAttribute();
        if (relatedAttribute == null) {
            return;
        }
        if (addAttributeToEditedEntityHandler != null) {
            addAttributeToEditedEntityHandler.addAttribute(relatedAttribute);
        }
        ApplicationManager.getApplication().invokeLater(() -> HNotificationManager.getInstance(project).showNotification(
                JpaModelBundle.message("AttributePropertiesPanel.persistAttrCreated")));
    }

    /**
     * Builds the creation window for an extra id attribute on the edited entity and passes on the
     * current add handler, so the new attribute is added to the entity being edited.
     */
    @NotNull
    private CreateAttributeWindow getAttributeWindow(EntityAttributeModel relatedAttr) {
        CreateAttributeWindow createAttributeWindow = new CreateAttributeWindow(project, myContext.getEntity(),
                relatedAttr,
                JpaModelBundle.message("CreateAttributeWindow.createPersistRelatedIdAttribute"),
                false);
        createAttributeWindow.setAddAttributeToEditedEntityHandler(addAttributeToEditedEntityHandler);
        return createAttributeWindow;
    }

    private void initFormInverseAttr(EntityAttribute.Cardinality cardinality, Datatype type, EntityAttributeBean attr, Entity related) {
        // The inverse name is the owning entity's class name with the first letter lowered. For
        // example "OrderItem" gives "orderItem", and a to-many inverse gives the plural "orderItems".
        String invName = lowerCaseFirst(myContext.getEntity().getClassName());
        // Pluralizing depends on the inverse cardinality, not on this attribute's own cardinality.
        // For example, MANY_TO_ONE here has a ONE_TO_MANY inverse, which is many, so the inverse
        // name becomes plural.
        if (cardinality.getInverse().isMany()) {
            invName = StringUtil.pluralize(invName);
        }
        EntityAttribute.Cardinality cardinalityInverse = cardinality.getInverse();
        EntityAttribute.MappingType invMappingType = EntityAttribute.MappingType.ASSOCIATION;
        // The inverse column name is generated from the inverse name and cardinality, but it uses
        // this attribute's type and owner flag.
        String invColumn = EntityDesignHelper.getInstance(project).generateAttributeColumnName(invName, invMappingType, cardinalityInverse, type, attr.isOwner());
        EntityAttributeModel inverseAttribute = new EntityAttributeModel(invName, myContext.getEntity(), invMappingType,
                invColumn, cardinalityInverse);
        // The inverse side is mapped by this attribute's name and is never the owner. Its
        // association type is the inverse of this attribute's association type.
        inverseAttribute.setMappedBy(attr.getName());
        inverseAttribute.setOwner(false);
        inverseAttribute.setAssociationType(attributeItem.getAssociationType().getInverseType());
        String windowCaption = JpaModelBundle.message("CreateAttributeWindow.createInverseAttribute");
        CreateAttributeWindow createAttributeWindow = new CreateAttributeWindow(project, related,
                inverseAttribute, windowCaption, false);
        createAttributeWindow.setAddAttributeToEditedEntityHandler(addAttributeToEditedEntityHandler);
        // These properties are fixed by the relationship just chosen, so the user may edit only
        // the remaining fields, such as the name, in the inverse window.
        createAttributeWindow.setReadOnly(Arrays.asList(new String[]{"mappingType", "cardinality", "type", "owner", "mappedBy",
                "joinTableName", "joinColumnName", "inverseJoinColumnName", "direction", "associationType"}), true);
        showInverseAttributeWindow(createAttributeWindow, myContext.getEntity(), related);

    }

    /**
     * Strings longer than one character keep their tail as is, so "OrderItem" becomes "orderItem".
     * A one-character string is lowercased whole with the root locale, so "X" becomes "x".
     */
    private static String lowerCaseFirst(String s) {
        return (s.length() > 1) ? (Character.toLowerCase(s.charAt(0)) + s.substring(1)) : s.toLowerCase(Locale.ROOT);
    }

    /**
     * Read-only is expressed by disabling the field. The field stays visible.
     */
    public void setReadOnly(String propertyId, boolean readonly) {
        props.setEnabledField(propertyId, !readonly);
    }

    public void setPropsFormReadOnly(boolean readOnly) {
        // Applies to every property id the form knows, not just the propertyIds list.
        props.getPropertyIds().forEach(o -> {
            setReadOnly(o, readOnly);
        });
    }

    public void setVisibleField(String propertyId, boolean visible) {
        props.setVisibleField(propertyId, visible);
    }

    /**
     * Tips are recomputed from all checkers on any watched change. While the type is unset, an
     * empty list is sent so that stale tips are cleared.
     */
    private void checkPerformanceIssues(PropertyChangeEvent evt) {
        if (tipConsumer != null) {
            final Object propertyValue = props.getPropertyValue("type");
            if (propertyValue != null) {
                tipConsumer.consume(StreamEx.of(performanceIssueCheckers)
                        .flatMap(it -> it.getTips(props).stream())
                        .collect(Collectors.toList()));
            } else {
                tipConsumer.consume(Collections.emptyList());
            }
        }
    }

    private void initPerformanceCheckerListeners(final JpaAttributeForm props) {
        // Each property used by several checkers gets a single listener, because distinct removes
        // repeated ids.
        StreamEx.of(performanceIssueCheckers)
                .flatMap(it -> it.getUsedProperties().stream())
                .distinct()
                .forEach(it -> props.addPropertyListener(it, this::checkPerformanceIssues));
    }

    /**
     * Registers per-property actions that keep dependent fields consistent. Each line names the
     * trigger property, the trigger value and the target property. Several rules for the same
     * target and trigger value, such as column on ASSOCIATION, stay in the order they are added
     * here. The form's behaviour can change if that order is changed.
     */
    private void initDynamicActions(final JpaAttributeForm props, Module module) {
        // Mapping Type handlers
        props.addAction("mappingType", enableAction(DATATYPE, "column", props));
        props.addAction("mappingType", disableAction(DATATYPE, "cardinality", props, true));
        props.addAction("mappingType", enableAction(ELEMENT_COLLECTION, "collectionTableJoinColumn", props, false));
        props.addAction("mappingType", enableAction(ASSOCIATION, "column", props));
        props.addAction("mappingType", enableAction(ASSOCIATION, "orphanRemoval", props, false));
        props.addAction("mappingType", enableAction(ASSOCIATION, "cascade", props, false));
        // For associations, the column is disabled when cardinality is ONE_TO_MANY. This is the
        // same rule as the conditional helpers below, with true meaning the target value is
        // cleared.
        props.addAction("mappingType", conditionalDisable(ASSOCIATION, "cardinality", Cardinality.ONE_TO_MANY, "column", true));
        props.addAction("mappingType", enableAction(ASSOCIATION, "cardinality", props, true));
        props.addAction("mappingType", disableAction(ASSOCIATION, "length", props, true));
        // Refills the cardinality choices for the owning entity whenever the mapping type changes.
        props.addAction("mappingType", new MappingCardinalityListFillAction(myContext.getEntity(), props));
        props.addAction("mappingType", enableAction(ENUM, "column", props));
        props.addAction("mappingType", disableAction(ENUM, "length", props, true));
        props.addAction("mappingType", disableAction(ENUM, "cardinality", props, true));
        props.addAction("mappingType", disableAction(ENUM, "collectionType", props, true));
        props.addAction("mappingType", disableAction(EMBEDDED, "cardinality", props, true));
        props.addAction("mappingType", disableAction(EMBEDDED, "collectionType", props, true));
        props.addAction("mappingType", disableAction(EMBEDDED, "length", props, true));
        props.addAction("mappingType", new MappingFetchTypeChangeAction(attributeItem, props));
        props.addAction("mappingType", new UpdateUniqueVisibleAction(props));
        props.addAction("enumType", new MappingEnumTypeChangeAction(attributeItem, props));

        // Cardinality handlers
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_ONE, "mappedBy", props, true));
        // A null cardinality, as for plain datatype attributes, also disables mappedBy.
        props.addAction("cardinality", disableAction(null, "mappedBy", props, true));
        props.addAction("cardinality", new MappingFetchTypeChangeAction(attributeItem, props));
        props.addAction("cardinality", enableAction(Cardinality.MANY_TO_MANY, "collectionType", props, true));
        props.addAction("cardinality", enableAction(Cardinality.ONE_TO_MANY, "collectionType", props, true));
        // To-many cardinalities get a collection type of Set only when none is chosen yet. An
        // existing List is kept.
        props.addAction("cardinality", setValueIfNull(Cardinality.MANY_TO_MANY, "collectionType", CollectionDatatype.Set, props));
        props.addAction("cardinality", setValueIfNull(Cardinality.ONE_TO_MANY, "collectionType", CollectionDatatype.Set, props));
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_MANY, "column", props, true));
        props.addAction("cardinality", disableAction(Cardinality.ONE_TO_MANY, "column", props, true));
        props.addAction("cardinality", enableAction(Cardinality.MANY_TO_ONE, "column", props));
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_ONE, "collectionType", props, true));
        props.addAction("cardinality", disableAction(Cardinality.ONE_TO_ONE, "collectionType", props, true));
        props.addAction("cardinality", new CardinalityChangeAction(this, props));
        props.addAction("cardinality", new UpdateUniqueVisibleAction(props));
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_MANY, "mandatory", props, false));
        props.addAction("cardinality", disableAction(Cardinality.ONE_TO_MANY, "mandatory", props, false));
        // To-many associations are never mandatory, so the flag is reset to false each time such a
        // cardinality is chosen.
        props.addAction("cardinality", setValue(Cardinality.MANY_TO_MANY, "mandatory", FALSE, props));
        props.addAction("cardinality", setValue(Cardinality.ONE_TO_MANY, "mandatory", FALSE, props));
        // Orphan removal defaults to on for ONE_TO_MANY and ONE_TO_ONE, but only when it is still
        // unset.
        props.addAction("cardinality", setValueIfNull(Cardinality.ONE_TO_MANY, "orphanRemoval", TRUE, props));
        props.addAction("cardinality", setValueIfNull(Cardinality.ONE_TO_ONE, "orphanRemoval", TRUE, props));
        props.addAction("cardinality", enableAction(Cardinality.MANY_TO_ONE, "mandatory", props));
        props.addAction("cardinality", enableAction(Cardinality.ONE_TO_ONE, "mandatory", props));
        props.addAction("cardinality", enableAction(null, "mandatory", props));
        // These mandatory rules are keyed on mappingType but sit among the cardinality rules.
        // Embedded attributes disable mandatory, while datatype and enum attributes enable it.
        props.addAction("mappingType", disableAction(EMBEDDED, "mandatory", props, false));
        props.addAction("mappingType", enableAction(DATATYPE, "mandatory", props));
        props.addAction("mappingType", enableAction(ENUM, "mandatory", props));
        props.addAction("cardinality", enableAction(Cardinality.ONE_TO_MANY, "orphanRemoval", props, false));
        props.addAction("cardinality", enableAction(Cardinality.ONE_TO_ONE, "orphanRemoval", props, false));
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_ONE, "orphanRemoval", props, false));
        props.addAction("cardinality", disableAction(Cardinality.MANY_TO_MANY, "orphanRemoval", props, false));
        props.addAction("cardinality", new BidirectionalMappingAction(this, props, attributePrev, props));
        props.addAction("cardinality", new GenerateAttributeNameAction(project, props, this));


        // Owner handlers
        props.addAction("owner", conditionalEnable(TRUE, "cardinality", Cardinality.ONE_TO_ONE, "column", false));
        props.addAction("owner", conditionalDisable(TRUE, "cardinality", Cardinality.ONE_TO_ONE, "mappedBy", true));

        props.addAction("owner", conditionalEnable(TRUE, "cardinality", Cardinality.ONE_TO_MANY, "column", false));
        props.addAction("owner", conditionalDisable(TRUE, "cardinality", Cardinality.ONE_TO_MANY, "mappedBy", true));

        props.addAction("owner", conditionalEnable(FALSE, "cardinality", Cardinality.ONE_TO_ONE, "mappedBy", true));
        props.addAction("owner", conditionalDisable(FALSE, "cardinality", Cardinality.ONE_TO_ONE, "column", true));

        props.addAction("owner", conditionalEnable(FALSE, "cardinality", Cardinality.ONE_TO_MANY, "mappedBy", true));
        props.addAction("owner", conditionalDisable(FALSE, "cardinality", Cardinality.ONE_TO_MANY, "column", true));

        // Owner changes are also re-evaluated when associationType or cardinality change, through
        // the extra OwnerChangeAction registrations below.
        props.addAction("owner", new OwnerChangeAction(project, this, props, attributeItem));
        props.addAction("owner", new UpdateUniqueVisibleAction(props));

        props.addAction("cardinality", new OneToManyMandatoryAction(props));
        props.addAction("associationType", new OneToManyMandatoryAction(props));

        props.addAction("collectionType", new CollectionChangeAction(this, props));

        props.addAction("associationType", new MappingTypeChangeAction(props));
        props.addAction("cardinality", new MappingTypeChangeAction(props));

        props.addAction("associationType", new OwnerChangeAction(project, this, props, attributeItem));
        props.addAction("cardinality", new OwnerChangeAction(project, this, props, attributeItem));
        // Basic attr handlers
        props.addAction("type", new TypeChangedAction(this, props, attributePrev, attributeItem, props, myContext.getEntity(),
                relatedAttributeRemover));
        // Length can be enabled only for String attributes.
        props.addAction("type", enableAction(Datatypes.BasicDatatype.String, "length", props, false));
        props.addAction("type", new MappingTransientAction(this));
        props.addAction("type", new TypeTemporalChangeAction(props));
        props.addAction("type", new TimeZoneStorageChangeAction(project, module, props));
        props.addAction("lob", new LobChangeAction(props));
        props.addAction("type", new GenerateAttributeNameAction(project, props, this));
        props.addAction("mappingType", new MappingTransientAction(this));
        props.addAction("generatedStrategy", new GenerateStrategyAction(props, this));
        props.addAction("sequenceType", new SequenceTypeAction(props, this));
        props.addAction("createField", new CreateFieldAction(props, attributeItem));
        props.addAction("column", new ColumnChangeAction(props, attributePrev, myContext.getEntity()));
        props.addAction("column", new TimeZoneColumnChangeAction(project, module, props));
        props.addAction("timeZoneStorageType", new TimeZoneColumnChangeAction(project, module, props));

        // A version attribute has its cardinality, mandatory, unique, mutable, converter, length
        // and lob settings disabled.
        props.addAction("version", disableAction(TRUE, "cardinality", props, true));
        props.addAction("version", disableAction(TRUE, "mandatory", props, true));
        props.addAction("version", disableAction(TRUE, "unique", props, true));
        props.addAction("version", disableAction(TRUE, "mutable", props, true));
        props.addAction("version", disableAction(TRUE, "converter", props, true));
        props.addAction("version", disableAction(TRUE, "length", props, true));
        props.addAction("version", disableAction(TRUE, "lob", props, true));

        // Element collections switch off the single-column options and keep only the collection
        // settings. The collection type is set to Set outright, not only when it is null.
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "cardinality", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "collectionType", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "length", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "mandatory", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "unique", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "lob", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "temporalType", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "timeZoneStorageType", props, true));
        props.addAction("mappingType", disableAction(ELEMENT_COLLECTION, "timeZoneColumn", props, true));
        props.addAction("mappingType", enableAction(ELEMENT_COLLECTION, "collectionType", props, true));
        props.addAction("mappingType", enableAction(ELEMENT_COLLECTION, "collectionTable", props, false));
        props.addAction("mappingType", setValue(ELEMENT_COLLECTION, "collectionType", CollectionDatatype.Set, props));
        props.addAction("mappingType", disableAction(EMBEDDED, "column", props, true));

        // Each time mutable is set to TRUE, it stays enabled only for DATATYPE or ENUM mappings.
        props.addAction("mutable", conditionalEnable(TRUE, "mappingType", DATATYPE, "mutable", false));
        props.addAction("mutable", conditionalEnable(TRUE, "mappingType", ENUM, "mutable", false));

        props.addAction("mappingType", new JdbcTypeCodeAction(project, module, props));
        // An inverse attribute takes its association type from the owning side, so it never gets
        // the enable action for associationType.
        if (!isInverseAttribute) {
            props.addAction("mappingType", enableAction(ASSOCIATION, "associationType", props, true));
        }

        // Only new attributes regenerate the column on mapping-type changes here, and recompute
        // join columns on type or name changes. Existing attributes get the join column actions
        // for cardinality and type in postInitDynamicActions instead.
        if (isNew) {
            props.addAction("mappingType", new ColumnNameGenerateAction(this));
            props.addAction("type", new JoinColumnsAction(this, props, attributeItem));
            props.addAction("name", new JoinColumnsAction(this, props, attributeItem));
        }
    }

    /**
     * Runs after the form's own property actions are initialised, so these actions come after
     * them. TypesReloadAction refreshes the type list for a new mappingType or owner value.
     * DATATYPE and ENUM clear the cardinality.
     */
    private void postInitDynamicActions(JpaAttributeForm form) {
        form.addAction("mappingType", new TypesReloadAction(this, props, "mappingType"));
        form.addAction("owner", new TypesReloadAction(this, props, "owner"));

        form.addAction("mappingType", new ColumnNameGenerateAction(this));

        form.addAction("mappingType", PropertyActions.setValue(EntityAttribute.MappingType.DATATYPE, "cardinality", null, form));
        form.addAction("mappingType", PropertyActions.setValue(EntityAttribute.MappingType.ENUM, "cardinality", null, form));
        form.addAction("mappingType", PropertyActions.disableAction(EntityAttribute.MappingType.DATATYPE, "collectionType", form, true));
        form.addAction("mappingType", new JpaAttributeOverridesAction(this, props, attributeItem, false));
        form.addAction("mappingType", new JoinColumnsAction(this, props, attributeItem));
        props.addAction("cardinality", new CardinalityOwnerAction(props, myContext.getEntity()));
        props.addAction("cardinality", new UpdateMappingTypeAction(props, myContext.getEntity()));
        form.addAction("name", new JpaAttributeOverridesAction(this, props, attributeItem, false));
        form.addAction("name", new JoinColumnsAction(this, props, attributeItem));


        form.addAction("name", new ColumnNameGenerateAction(this));
        form.addAction("cardinality", new ColumnNameGenerateAction(this));
        form.addAction("cardinality", new JoinTableCardinalityAction(this, props, attributeItem));
        form.addAction("owner", new ColumnNameGenerateAction(this));
        form.addAction("associationType", new ColumnNameGenerateAction(this));

        // generateAttributeOverrides is the only trigger that passes true to
        // JpaAttributeOverridesAction.
        form.addAction("generateAttributeOverrides", new JpaAttributeOverridesAction(this, props, attributeItem, true));
        form.addAction("type", new JpaAttributeOverridesAction(this, props, attributeItem, false));

        form.addAction("type", new JoinTableTypeAction(this, props, attributeItem));
        form.addAction("unique", new UniqueChangeAction(project, myContext.getEntity(), props));
        form.addAction("column", new ColumnValidatorAction(project, props, myContext.getEntity(), attributeItem, attributePrev));
        if (!isNew) {
            form.addAction("cardinality", new JoinColumnsAction(this, props, attributeItem));
            form.addAction("type", new JoinColumnsAction(this, props, attributeItem));
        }
        // A mapped superclass cannot be the target of mappedBy, so ONE_TO_MANY keeps its own
        // column there.
        if (this.myContext.getEntity().isMappedSuperclass()) {
            props.addAction("cardinality", disableAction(EntityAttribute.Cardinality.ONE_TO_MANY, "mappedBy", props));
            props.addAction("cardinality", enableAction(EntityAttribute.Cardinality.ONE_TO_MANY, "column", props));
        }
    }

    /**
     * The column is shown for non-many cardinalities, including null, and for a unidirectional
     * join-column association of any cardinality. It is hidden for join-table associations,
     * embedded mappings and target types with a composite key. Example: ONE_TO_MANY with
     * JoinColumnUnidirectional shows the column, while ONE_TO_MANY with JoinTableMappedBy hides
     * it. A ONE_TO_ONE that is not the owner also hides it, and the column is never marked
     * required here.
     */
    public void updateVisibleColumnField(Entity attrType, JpaAttributeForm form) {
        Cardinality cardinalityValue = (EntityAttribute.Cardinality) form.getValueModel("cardinality").getValue();
        EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) form.getValueModel("mappingType").getValue();
        AssociationType associationType = (AssociationType) form.getPropertyValue("associationType");
        boolean visibleColumn = (cardinalityValue == null || !cardinalityValue.isMany() || associationType == AssociationType.JoinColumnUnidirectional)
                && associationType != AssociationType.JoinTableMappedBy
                && associationType != AssociationType.JoinTableMtM
                && mappingType != EMBEDDED
                && attrType.getCompKeyType() == null;

        if (cardinalityValue == Cardinality.ONE_TO_ONE) {
            final Boolean value = (Boolean) form.getValueModel("owner").getValue();
            if (BooleanUtils.isFalse(value)) {
                visibleColumn = false;
            }
        }
        this.props.setRequiredField("column", false);
        this.props.setVisibleField("column", visibleColumn);
    }

    public void changeParent(Entity parent, @Nullable JComponent uniqueField) {
        // Without an explicit field, the form's own unique field is used. If that field is
        // missing, requireNonNull throws.
        uniqueField = uniqueField == null
                ? Objects.requireNonNull(props.getField("unique"))
                : uniqueField;

        uniqueField.setEnabled(true);
        uniqueField.setToolTipText(null);

    }

    public List<Entity> getStudioProjectEntities() {
        // Cached under one fixed key for the lifetime of the cache holder, so entities created
        // afterwards appear only once that cache is refreshed.
        return cacheHolder.getValue("studioProject.getEntities", () -> new ArrayList<>(entitySearch.getProjectWrapEntities()));
    }

    /**
     * Only runs for an entity-typed attribute whose mappedBy combo box is visible. The candidate
     * inverse attributes are found in a non-blocking read action off the UI thread, using a
     * cardinality adjusted for mappedBy. The combo box is then rebuilt on the UI thread. Because
     * of expireWith(this), the work is dropped once the panel is disposed.
     */
    public void initMappedBy(final Datatype attrType, JpaAttributeForm form) {
        final FormComboBox<String> mappedBy = (FormComboBox<String>) form.getFieldNN("mappedBy");
        if (myContext.getEntity() == null || !(attrType instanceof Entity) || !mappedBy.isVisible()) return;

        ReadAction.nonBlocking(() -> {
                    Entity related = (Entity) attrType;
                    EntityAttribute.Cardinality cardinality = EntityDesignHelper.getCardinalityForMappedBy(attributeItem.getCardinality());
                    return EntityDesignHelper.getMappedByAttributes(myContext.getEntity(), related, null, cardinality);
                })
                .finishOnUiThread(ModalityState.any(), newValues -> {
                    String mappedByValue = (String) mappedBy.getSelectedItem();
                    // With no candidates, only the CREATE_ITEM placeholder is offered; BaseEntity
                    // targets are an exception and are left empty. A single candidate becomes the
                    // selection, replacing any earlier one.
                    if (newValues.isEmpty() && !(attrType instanceof BaseEntity)) {
                        newValues.add(CREATE_ITEM);
                    } else if (newValues.size() == 1 && mappedBy.isVisible()) {
                        mappedByValue = newValues.get(0);
                    }
                    mappedBy.removeAllElements();
                    for (String s : newValues) {
                        mappedBy.addElement(s);
                    }
                    // A previous selection missing from the new list is appended again so it is
                    // not lost. The placeholder is never selected into the property.
                    if (mappedByValue != null && !Objects.equals(mappedByValue, CREATE_ITEM)) {
                        if (!newValues.contains(mappedByValue)) {
                            mappedBy.addElement(mappedByValue);
                        }
                        mappedBy.setSelectedItem(mappedByValue);
                        props.setPropertyValue("mappedBy", mappedByValue);
                    }
                })
                .expireWith(this)
                .submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Converter items are loaded off the UI thread. When the type is null or the owning entity's
     * class cannot be found, null is returned and the field keeps its old items.
     */
    public void initConvertersField(final Datatype attrType, JpaAttributeForm form) {
        ReadAction.nonBlocking(() -> {
                    PsiClass psiClass = entitySearch.findEntityPsiClass(myContext.getEntity());
                    if (attrType == null || psiClass == null) {
                        return null;
                    }
                    List<JpaConverterModel> convertersForEntityType =
                            jpaConverterService.getConvertersForEntityType(attrType.getFqn(), psiClass, false);
                    List<HibernateCustomTypeModel> customTypesForEntityType =
                            hibernateCustomTypeService.getCustomTypesForEntityType(attrType.getFqn());
                    // Both lists are sorted with the same comparator but stay in separate blocks.
                    // All JPA converters come first, followed by all Hibernate custom types.
                    final Comparator<CustomTypeModel> comparator = CustomTypeModelComparator.getComparator();
                    convertersForEntityType.sort(comparator);
                    customTypesForEntityType.sort(comparator);
                    final List<CustomTypeModel> models = new ArrayList<>(convertersForEntityType);
                    models.addAll(customTypesForEntityType);
                    return models;
                }).finishOnUiThread(ModalityState.any(), models -> {
                    if (models != null) {
                        ((ConverterField) form.getFieldNN("converter")).setItems(models);
                    }
                }).expireWith(this)
                .submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Builds the column name from the current name, mapping type, cardinality, type and owner
     * flag, using the default converter and the edited entity as owner. A null owner value counts
     * as not owner.
     */
    public void generateColumnName() {
        String name = (String) props.getPropertyValue("name");
        EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
        EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
        Datatype type = (Datatype) props.getPropertyValue("type");
        boolean isOwner = TRUE.equals(props.getPropertyValue("owner"));

        final EntityDesignHelper designHelper = EntityDesignHelper.getInstance(project);
        String columnName = designHelper.generateAttributeColumnName(
                new AttrColumnInfo(name, mappingType, cardinality, type, isOwner)
                        .withConverter(designHelper.creteDefaultAttrColumnConverter())
                        .withOwnerEntity(myContext.getEntity()));

        // Element-collection columns hold one value per row, so the name is made singular, for
        // example "tags" becomes "tag". The unpluralize call may return null; in that case the
        // original name is kept.
        if (mappingType == EntityAttribute.MappingType.ELEMENT_COLLECTION && columnName != null) {
            final String unpluralized = StringUtil.unpluralize(columnName);
            columnName = unpluralized == null ? columnName : unpluralized;
        }
        props.setPropertyValue("column", columnName);
    }

    /**
     * DATATYPE offers all basic datatypes, ASSOCIATION offers persistent entities and EMBEDDED
     * offers embeddables. ENUM and any other mapping type, including null, return an empty list.
     */
    public List<Datatype> loadTypes() {
        List<Datatype> result = new ArrayList<>();
        EntityAttribute.MappingType value = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
        if (EntityAttribute.MappingType.DATATYPE.equals(value)) {
            result.addAll(getDatatypeTypes());
        } else if (EntityAttribute.MappingType.ASSOCIATION.equals(value)) {
            result.addAll(getEntityTypes(false, true, true));
        } else if (EntityAttribute.MappingType.EMBEDDED.equals(value)) {
            result.addAll(getEntityTypes(true, false, true));
        } else if (EntityAttribute.MappingType.ENUM.equals(value)) {
        }
        return result;
    }

    private List<Entity> getParentEntities() {
        List<Entity> result = new ArrayList<>();
        Entity parent = myContext.getEntity().getParent();
        while (parent != null) {
            result.add(parent);
            parent = parent.getParent();
        }
        return result;
    }

    private static List<Datatype> getDatatypeTypes() {
        return new ArrayList<>(Datatypes.BasicDatatype.values());
    }

    /**
     * Cached by a key that appends the three booleans, for example
     * "AttributePropertiesPanel.getEntityTypes" followed by "falsetruetrue" for association types.
     * The embedded flag keeps only embeddables. Otherwise the list keeps persistent non-embeddable
     * entities without a complex composite key. Transient attributes may also receive
     * non-persistent entities.
     */
    private List<Entity> getEntityTypes(boolean embedded, boolean includeAllDataStores, boolean includeBaseEntities) {
        return cacheHolder.getValue(
                "AttributePropertiesPanel.getEntityTypes" + embedded + includeAllDataStores + includeBaseEntities,
                () -> {
                    List<Entity> projectTypes = new ArrayList<>();
                    final boolean isTransientField = this.attributeItem.isTransient();

                    for (Entity e : getStudioProjectEntities()) {
                        if (embedded && e.isEmbeddable()) {
                            projectTypes.add(e);
                        } else if (!embedded && e.isPersistentEntity() && !e.isEmbeddable() && !hasComplexCompositeKey(e)) {
                            projectTypes.add(e);
                        } else if (isTransientField && !e.isPersistentEntity()) {
                            projectTypes.add(e);
                        }
                    }
                    // Entities are sorted by their natural ordering before being returned.
                    Collections.sort(projectTypes);

                    List<Entity> baseTypes = new ArrayList<>();
                    Collections.sort(baseTypes);
                    List<Entity> types = new ArrayList<>(projectTypes.size() + baseTypes.size());
                    types.addAll(projectTypes);
                    types.addAll(baseTypes);
                    return types;
                });
    }

    /**
     * A composite key counts as complex when any of its attributes is itself a class-typed
     * attribute. Entities with such keys are left out of the association targets.
     */
    private static boolean hasComplexCompositeKey(Entity e) {
        final Entity compKeyType = e.getCompKeyType();
        return compKeyType != null && ContainerUtil.exists(compKeyType.getAttributes(), attribute -> attribute.isClass());
    }

    public Cardinality[] getCardinalityOptions() {
        // An embeddable cannot own a ONE_TO_MANY, so that option is removed for it.
        return myContext.getEntity().isEmbeddable()
                ? EntityAttribute.Cardinality.WITHOUT_ONE_TO_MANY
                : EntityAttribute.Cardinality.values();
    }

    /**
     * Hides every listed field. When setNull is true, each value is also cleared.
     */
    private void disableFields(Collection<String> ids, boolean setNull) {
        for (String id : ids) {
            props.setVisibleField(id, false);
            if (setNull) {
                props.setPropertyValue(id, null);
            }
        }
    }

    /**
     * Join-table fields replace the single column, so the column is hidden whenever they are
     * shown.
     */
    public void enableJoinTableFields() {
        enableFields(Arrays.asList("joinTableName", "joinColumnName", "inverseJoinColumnName"));
        props.setVisibleField("column", false);
    }

    public void disableJoinTableFields() {
        // Values are cleared only when none of the three join-table properties holds the literal
        // string "NULL". If any of them does, the fields are hidden but all three values are kept.
        disableFields(Arrays.asList("joinTableName", "joinColumnName", "inverseJoinColumnName"),
                !"NULL".equals(props.getPropertyValue("joinTableName"))
                && !"NULL".equals(props.getPropertyValue("joinColumnName"))
                && !"NULL".equals(props.getPropertyValue("inverseJoinColumnName"))
        );
        // MANY_TO_MANY has no single column, so it stays hidden even after the join-table fields
        // are removed.
        if (props.getPropertyValue("cardinality") == EntityAttribute.Cardinality.MANY_TO_MANY) {
            props.setVisibleField("column", false);
        }
    }

    private void enableFields(Collection<String> ids) {
        for (String id : ids) {
            props.setVisibleField(id, true);
        }
    }

    public void setAddAttributeToEditedEntityHandler(@Nullable AddAttributeToEditedEntityHandler addAttributeToEditedEntityHandler) {
        this.addAttributeToEditedEntityHandler = addAttributeToEditedEntityHandler;
    }

    /**
     * Only the first join column and the first inverse join column are copied into the form, with
     * their names and referenced column names.
     */
    public void setJoinTable(JoinTable joinTable) {
        props.setPropertyValue("joinTable", joinTable);
        props.setPropertyValue("joinTableName", joinTable.getName());
        JoinColumn joinColumn = joinTable.getFirstJoinColumn();
        props.setPropertyValue("joinColumnName", joinColumn.getName());
        props.setPropertyValue("joinColumnReferencedColumnName", joinColumn.getReferencedColumnName());
        JoinColumn inverseJoinColumn = joinTable.getFirstInverseJoinColumn();
        props.setPropertyValue("inverseJoinColumnName", inverseJoinColumn.getName());
        props.setPropertyValue("inverseJoinColumnReferencedColumnName", inverseJoinColumn.getReferencedColumnName());
    }

    /**
     * The table name is the owning table, or the class name when no table is set, joined by an
     * underscore to the attribute name. For example, table "orders" and name "tags" give
     * "orders_tags". An empty name with a known type uses the type's class name instead. The join
     * column is always "owner_id".
     */
    public void generateCollectionTableNames() {
        Datatype type = (Datatype) props.getPropertyValue("type");
        String name = (String) props.getPropertyValue("name");
        Entity entity = getEntity();
        String currentEntityName = entity.getTable();
        if (currentEntityName == null) {
            currentEntityName = entity.getClassName();
        }
        String tableName = currentEntityName + "_" + (Strings.isNullOrEmpty(name) && type != null ? type.getClassName() : name);
        props.setPropertyValue("collectionTable", tableName);
        props.setPropertyValue("collectionTableJoinColumn", "owner_id");
    }

    /**
     * Clears the column first, since a join table replaces it. Only entity types get join-table
     * names.
     */
    public void generateJoinTableNames() {
        Datatype type = (Datatype) props.getPropertyValue("type");
        props.setPropertyValue("column", null);
        if (type instanceof Entity) {
            Entity typeEntity = (Entity) type;
            EntityDesignHelper entityDesignHelper = EntityDesignHelper.getInstance(project);
            EntityAttribute relatedAttr =
                    EntityDesignHelper.getRelatedAttr(myContext.getEntity(), attributeItem.getItem(), Cardinality.MANY_TO_MANY);
            // When the other side already owns a many-to-many join table, the same table is reused
            // with the column roles swapped. Its inverse join column becomes this side's join
            // column, and the reverse.
            if (relatedAttr != null && relatedAttr.isOwner() && relatedAttr.getJoinTable() != JoinTable.NULL_ANNOTATION) {
                JoinTable relatedJoinTable = relatedAttr.getJoinTable();
                props.setPropertyValue("joinTableName", relatedJoinTable.getName());
                props.setPropertyValue("joinColumnName", relatedJoinTable.getFirstInverseJoinColumn().getName());
                props.setPropertyValue("inverseJoinColumnName", relatedJoinTable.getFirstJoinColumn().getName());
            } else {
                props.setPropertyValue("joinTableName", entityDesignHelper.generateJoinTableName(myContext.getEntity().getTable(),
                        (String) props.getPropertyValue("name")));
                // For a self-reference, both join columns would get the same generated name, so
                // the suffixes "_1" and "_2" keep them apart.
                final boolean isItselfRef = Objects.equals(myContext.getEntity().getFqn(), typeEntity.getFqn());
                props.setPropertyValue("joinColumnName", entityDesignHelper.generateJoinColumnName(myContext.getEntity(),
                        isItselfRef ? "_1" : null));
                props.setPropertyValue("inverseJoinColumnName",
                        entityDesignHelper.generateInverseJoinColumnName(attributeItem.getItem(), isItselfRef ? "_2" : null));
            }
        }
    }

    /**
     * Cancelling the window clears mappedBy. Inside an attribute tree, the new attribute is only
     * stored on the selected node and named in mappedBy. Otherwise it is added to the entity's
     * attribute list, written into the related class inside a write command, announced on the
     * message bus and in a later notification, and the mappedBy list is reloaded.
     */
    public void showInverseAttributeWindow(CreateAttributeWindow window, Entity entity, Entity related) {
        if (window.showAndGet()) {
            final EntityAttribute attr = window.getAttribute();
            final AttributesTree pojoTree = com.intellij.util.ui.UIUtil.findComponentOfType(javax.swing.SwingUtilities.getRootPane(this), AttributesTree.class);
            if (pojoTree != null) {
                props.setPropertyValue("mappedBy", attr.getName());
                final CheckedTreeNode selectedNode = pojoTree.getSelectedNode();
                if (selectedNode != null) {
                    ((PojoAttributeNodeModel) selectedNode.getUserObject()).setInverseAttribute(attr);
                }
            } else {
                if (attr == null) {
                    throw new IllegalStateException("Null attribute in committed CreateAttributeWindow");
                }
                entity.getAttributes().add(attr);
                PsiClass relatedEntityClass = entitySearch.findEntityPsiClass(related);

                // If the related class cannot be found or made writable, nothing is written and
                // mappedBy is cleared. The attribute has already been added to the entity's list
                // by this point.
                if (relatedEntityClass == null || !ReadonlyStatusUtils.ensureWritable(relatedEntityClass)) {
                    props.setPropertyValue("mappedBy", null);
                    return;
                }
                EntityWriter entityWriter = EntityWriter.getInstance(relatedEntityClass);
                assert entityWriter != null;
                EntityModel relatedEntityModel = related.getModel();
                WriteCommandAction.writeCommandAction(project)
                        .run(() -> entityWriter.addAttribute(relatedEntityModel, relatedEntityClass, attr, -1));
                initMappedBy(related, props);

                messageBus.syncPublisher(CreatedInverseEntityAttrListener.TOPIC).onCreatedInverseEntityAttr(entity, related, attr);
                ApplicationManager.getApplication().invokeLater(() -> HNotificationManager.getInstance(project).showNotification(
                        JpaModelBundle.message("AttributePropertiesPanel.inverseAttributeCreated")));
                // Only the non-owning side points at the new attribute through mappedBy.
                if (!attributeItem.getItem().isOwner()) {
                    props.setPropertyValue("mappedBy", attr.getName());
                }
            }
        } else {
            props.setPropertyValue("mappedBy", null);
        }
    }

    /**
     * Builds the rule used in initDynamicActions. When the trigger property takes onValue and
     * conditionProperty currently equals conditionValue, the target is disabled, and also cleared
     * when setNull is true.
     */
    private PropertyAction conditionalDisable(Object onValue,
                                              String conditionProperty, Object conditionValue,
                                              String targetPropertyId, boolean setNull) {
        return new ConditionalDisableAction(this.props, onValue, conditionProperty,
                conditionValue, targetPropertyId,
                setNull);
    }

    /**
     * Counterpart of conditionalDisable. On the same combined condition, the target is enabled,
     * and marked required when required is true.
     */
    private PropertyAction conditionalEnable(Object onValue,
                                             String conditionProperty, Object conditionValue,
                                             String targetPropertyId, boolean required) {
        return new ConditionalEnableAction(this.props, onValue, conditionProperty,
                conditionValue, targetPropertyId, required);
    }

    /**
     * Sets the target to targetNewValue on onValue only while the target is still null, so a value
     * the user chose is kept.
     */
    private static PropertyAction setValueIfNull(Object onValue, String targetPropertyId,
                                                 Object targetNewValue, JpaAttributeForm form) {
        return new SetValueIfNullAction(onValue, targetPropertyId, targetNewValue, form);
    }

    @Override
    public boolean isInitCompleted() {
        return this.initCompleted;
    }

    /**
     * Records that the attribute name was changed, for code that checks isNameWasChanged. Once
     * set, the flag stays true.
     */
    public void setNameChanged() {
        this.nameWasChanged = true;
    }

    public boolean isNameWasChanged() {
        return this.nameWasChanged;
    }

    public void setAttributePropertyChangedListener(AttributePropertyChangedListener attributePropertyChangedListener) {
        this.props.setAttributePropertyChangedListener(attributePropertyChangedListener);
    }
}
