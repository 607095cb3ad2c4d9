/*
 * Builds the Swing editors for an entity attribute's property form, one at a time, as the form
 * asks for them by property id. createComponent picks a component for the id and adds validators
 * to that property's FormValueModel. It also adds change listeners, some of which write straight
 * into the previous attribute model. Several cases read other properties' value models or fields
 * through the JpaAttributeForm this factory owns. Those cases ("generatedStrategy",
 * "associationType", "attributeOverrides") depend on the form already holding the "type", "name",
 * "mappedBy" and "cardinality" entries. When a shared modified flag is supplied, every editor also
 * marks the entity dirty once the panel has finished its setup.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory;

import com.intellij.jpa.jpb.model.action.creation.entity.ExistingItem;
import com.intellij.jpa.jpb.model.action.creation.entity.GenerateForEntityItem;
import com.intellij.jpa.jpb.model.action.creation.entity.ProvidedByOrmItem;
import com.intellij.jpa.jpb.model.action.creation.entity.SequenceItem;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.component.EnumGroupField;
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext;
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeTypeField;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.LengthField;
import com.intellij.jpa.jpb.model.ui.entity.attr.propertiespanel.fieldfactory.AttributeFormFieldFactory;
import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel;
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel;
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper;
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.jpa.jpb.model.ui.validation.AbstractStringValidator;
import com.intellij.jpa.jpb.model.ui.validation.AttributeNameFormatValidator;
import com.intellij.jpa.jpb.model.ui.validation.ExistingAttributeNameValidator;
import com.intellij.jpa.jpb.model.ui.validation.InheritanceValidator;
import com.intellij.jpa.jpb.model.ui.validation.RequiredValidator;
import com.intellij.jpa.jpb.model.ui.validation.ReservedKeywordChecker;
import com.intellij.jpa.jpb.model.ui.validation.ReservedKeywordValidator;
import com.intellij.jpa.jpb.model.util.SearchHelper;
import com.intellij.jpb.ui.entity.LengthValidator;
import com.intellij.jpb.ui.entity.attr.FormUpdaterKt;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.ui.components.JBTextField;
import com.jgoodies.binding.value.ValueModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * One factory serves one attribute being edited. All state is fixed at construction and reused by
 * every createComponent call.
 */
public class JpaAttributeFormFieldFactory extends AttributeFormFieldFactory<EntityAttributeBean> {

    private final Project project;
    /**
     * Resolved once per project in the constructor. It is used only by the length validator.
     */
    private final EntitySearch entitySearch;

    private final JpaAttributePropertiesPanel panel;

    /**
     * The form is created with this factory, so it can request its components from here. The
     * factory in turn reads sibling value models and fields from it.
     */
    private final JpaAttributeForm props;

    private final EntityAttributeContext myContext;
    private final EntityAttributeBean attributeItem;

    /**
     * The model behind the edit. The join-table and mappedBy listeners update it directly, not
     * through the bean.
     */
    private final EntityAttributeModel attributePrev;

    /**
     * A null value turns dirty tracking off. Otherwise the flag is set to true on any value change
     * after the panel's setup completes.
     */
    @Nullable
    private final AtomicBoolean entityModifiedState;

    /**
     * When true, the type editor stays changeable and the duplicate-name validator is told the
     * attribute is new.
     */
    private final boolean isNew;

    /**
     * When true, the association-type field is not filled with the available choices.
     */
    private final boolean isInverseAttribute;

    public JpaAttributeFormFieldFactory(Project project, JpaAttributePropertiesPanel panel, EntityAttributeContext context,
                                        EntityAttributeBean attributeItem, EntityAttributeModel attributePrev,
                                        @Nullable AtomicBoolean entityModifiedState, boolean isNew, boolean isInverseAttribute) {
        this.project = project;
        this.entitySearch = EntitySearch.getInstance(project);
        this.panel = panel;
        this.myContext = context;
        this.attributeItem = attributeItem;
        this.attributePrev = attributePrev;
        this.entityModifiedState = entityModifiedState;
        this.props = new JpaAttributeForm(this);
        this.isNew = isNew;
        this.isInverseAttribute = isInverseAttribute;
    }

    /**
     * Returns the wrapped editor for propertyId and registers its validators on that property's
     * value model. An id that matches no case leaves component null, which is still wrapped. Dirty
     * tracking is still added for that id.
     */
    public JComponentWrapper<JComponent> createComponent(FormPresentationModel<EntityAttributeBean> presentationModel, String propertyId) {
        final FormValueModel valueModel = presentationModel.getModel(propertyId);
        ValueModel triggerChannel = presentationModel.getTriggerChannel();
        // Passed to most fields so an edit can commit the presentation model's buffered values.
        Runnable triggerCommit = presentationModel::triggerCommit;
        // The shared "required" message uses the form's display name for this property.
        String requiredMessage = JpaModelBundle.message("dialog.message.field.required", props.getFieldName(propertyId));
        EntityModel entity = myContext.getEntity();
        // A local copy. The "type" case may replace it with a freshly built pointer without
        // touching the context.
        SmartPsiElementPointer<PsiClass> entityPsiPointer = myContext.getEntityPsiPointer();
        JComponent component = null;
        switch (propertyId) {
            case "name": {
                JBTextField nameField = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                // Any typed key tells the panel the name was edited by the user.
                nameField.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                        panel.setNameChanged();
                    }
                });
                // "attributeOverrides" later casts the form's "name" field to
                // SFieldWithActions<JBTextField>, so this wrapper type must stay.
                component = new SFieldWithActions(nameField);
                valueModel.addValidator(new RequiredValidator(requiredMessage, nameField));
                valueModel.addValidator(new AttributeNameFormatValidator(JpaModelBundle.message("dialog.message.entity.attribute.should.have.name.written.in.camelcase.naming.convention"), nameField));
                // The reserved-keyword check needs a PSI element, so it is added only when the
                // context has a pointer.
                if (entityPsiPointer != null) {
                    ReservedKeywordChecker keywordChecker = ReservedKeywordChecker.Companion.getInstance(entityPsiPointer.getElement());
                    valueModel.addValidator(new ReservedKeywordValidator(JpaModelBundle.message("dialog.message.attribute.name.reserved.keyword"), nameField, keywordChecker));
                }
                valueModel.addValidator(new InheritanceValidator(JpaModelBundle.message("dialog.message.there.inherited.attribute.with.such.name"), nameField,  entity));
                valueModel.addValidator(new ExistingAttributeNameValidator(JpaModelBundle.message("ExistingAttributeNameValidator.errorMessage"), nameField,  entity, attributeItem, isNew));
                break;
            }
            case "mappingType": {
                component = JFormHelper.createComboBox(valueModel,
                        Arrays.asList(EntityAttribute.MappingType.values()), triggerChannel, triggerCommit, true);
                valueModel.addValidator(new RequiredValidator(requiredMessage, component));
                // An unset mapping type defaults to DATATYPE through the form, so the required
                // validator does not fire on a fresh attribute.
                if (valueModel.getValue() == null) {
                    props.setPropertyValue(propertyId, EntityAttribute.MappingType.DATATYPE);
                }
                break;
            }
            case "type": {
                // Without a pointer in the context, the entity class is looked up by its FQN. The
                // new pointer lives only in this call.
                if (entityPsiPointer == null) {
                    PsiClass psiClass = SearchHelper.getInstance(project).findClass(entity.getFqn());
                    if (psiClass != null) {
                        entityPsiPointer = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(psiClass);
                    }
                }
                PsiClass entityClass = entityPsiPointer != null ? entityPsiPointer.getElement() : null;
                Datatype type = attributeItem.getType();
                // The type stays changeable for new attributes, or when the class is known but no
                // type is set. Otherwise it is locked: for example, an existing attribute typed
                // Integer gets a disabled combo box whose only item is Integer.
                if (isNew || (entityClass != null && type == null)) {
                    // With no entity class there is nothing to build the type chooser from, so an
                    // empty combo box is used.
                    if (entityClass == null) {
                        component = JFormHelper.createComboBox(valueModel, Collections.emptyList(), triggerChannel,
                                triggerCommit, true);
                    } else {
                        AttributeTypeField attributeTypeField = AttributeTypeField.create(entityClass, myContext, attributeItem, valueModel, triggerCommit);
                        // Association and embedded attributes get the project's TypeFieldFactory
                        // field built around the plain attribute type field. Other mapping types
                        // use the type field as is.
                        if (attributeItem.getMappingType() == EntityAttribute.MappingType.ASSOCIATION ||
                                attributeItem.getMappingType() == EntityAttribute.MappingType.EMBEDDED) {
                            component = TypeFieldFactory.getInstance(project)
                                    .getTypeField(entityPsiPointer, props, attributeTypeField, attributeItem.getItem());
                        } else {
                            component = attributeTypeField;
                        }
                    }
                } else {
                    component = JFormHelper.createComboBox(valueModel, Collections.singletonList(type), triggerChannel,
                            triggerCommit, true);
                    component.setEnabled(false);
                }
                valueModel.addValidator(new PrimitiveTypeValidator(component, props));
                // For a String or still-unset type, "length" is set to "255" each time this editor
                // is created. An existing String attribute therefore shows 255 here, whatever
                // length it held before.
                if (Datatypes.BasicDatatype.String.equals(type) || type == null) {
                    presentationModel.setValue("length", String.valueOf(255));
                }
                valueModel.addValidator(new RequiredValidator(requiredMessage, component));
                break;
            }
            case "length": {
                // The LengthField is told whether the attribute is a LOB. The validator checks its
                // inner text field against the entity.
                component = new LengthField(valueModel, triggerChannel, triggerCommit, attributeItem.isLob());
                valueModel.addValidator(new LengthValidator(((LengthField) component).getTextField(), entitySearch, entity));
                break;
            }
            case "cardinality": {
                // Cardinality depends on the current "type" and "mandatory" models, so it receives
                // both from the presentation model.
                component = new CardinalityField(valueModel, entity, presentationModel.getModel("type"),
                        presentationModel.getModel("mandatory"), panel.getCardinalityOptions());
                break;
            }
            case "mandatory":
            case "lob": {
                component = JFormHelper.createCheckBox(valueModel);
                break;
            }
            case "unique": {
                component = JFormHelper.createCheckBox(valueModel);
                // The unique checkbox is registered with the panel under the entity's parent.
                panel.changeParent(entity.getParent(), component);
                break;
            }
            // These checkboxes start hidden, like the other hidden editors below.
            case "createField":
            case "owner":
            case "orphanRemoval":
            case "mutable": {
                component = JFormHelper.createCheckBox(valueModel);
                component.setVisible(false);
                break;
            }
            case "jdbcTypeCode":
            {
                component = JdbcTypeCodeField.create(valueModel, triggerCommit);
                component.setVisible(false);
                break;
            }
            case "cascade": {
                component = new CascadeField(valueModel);
                component.setVisible(false);
                break;
            }
            case "generatedStrategy": {
                FormValueModel datatype = props.getValueModel("type");
                // The strategy choices follow the value in the form's "type" model and the
                // context's UUID-generation setting.
                component = new IdGenerationStrategyField(valueModel, datatype, myContext.getUseUuidGenerationStrategy());
                break;
            }
            case "sequenceType": {
                // Items are listed in a fixed order: generate-for-entity, then ORM-provided, then
                // existing generators. distinct drops generator entries that ExistingItem.equals
                // treats as the same.
                List<SequenceItem> sequenceItems = new ArrayList<>();
                sequenceItems.add(new GenerateForEntityItem(project));
                sequenceItems.add(new ProvidedByOrmItem());
                StreamEx.of(myContext.getSequenceGenerators())
                        .map(it -> new ExistingItem(it.getName(), it.getSequenceName(), it.getInitialValue(), it.getAllocationSize()))
                        .distinct()
                        .forEach(sequenceItems::add);
                component = JFormHelper.createComboBox(valueModel, sequenceItems, triggerChannel, triggerCommit, false);
                break;
            }
            case "enumType": {
                // Enum choices are shown as a group built from EntityAttribute.EnumType, laid out
                // with zero insets.
                component = new EnumGroupField(EntityAttribute.EnumType.class, valueModel, new MigLayout(new LC().insets("0px")));
                break;
            }
            case "temporalType": {
                component = JFormHelper.createComboBox(valueModel,
                        Arrays.asList(EntityAttribute.TemporalType.values()), triggerChannel, triggerCommit, true, true);
                break;
            }
            case "timeZoneStorageType": {
                component = JFormHelper.createComboBox(valueModel,
                        Arrays.asList(EntityAttribute.TimeZoneStorageType.values()), triggerChannel, triggerCommit, true, true);
                break;
            }
            case "timeZoneColumn": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                break;
            }
            case "collectionType": {
                component = JFormHelper.createComboBox(valueModel,
                        Datatypes.CollectionDatatype.getTypes(false), triggerChannel, triggerCommit, false);
                break;
            }
            case "orderBy": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                ((JBTextField) component).getEmptyText().setText(JpaModelBundle.message("AttributePropertiesPanel.orderByExample"));
                component.setVisible(false);
                break;
            }
            case "joinTableName": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                // Each change of the join table name is copied straight into the previous
                // attribute model's JoinTable.
                valueModel.addModelValueChangeListener(new JoinTableChangeListener(attributePrev));
                component.setVisible(false);
                break;
            }
            case "joinColumnName":
            case "collectionTableJoinColumn":
            case "collectionTable":
            case "inverseJoinColumnName":
            case "inverseJoinColumnReferencedColumnName":
            // All six ids get a hidden plain text field. Only the generator name also gets the
            // existing-name check below.
            case "sequenceOrTableGeneratorName": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                component.setVisible(false);
                // The sequence-or-generator name check applies only to sequenceOrTableGeneratorName.
                if ("sequenceOrTableGeneratorName".equals(propertyId)) {
                    valueModel.addValidator(new ExistingSequenceOrGeneratorNameValidator(JpaModelBundle.message("ExistingSequenceNameValidator.errorMessage"), component, project));
                }
                break;
            }
            case "associationType": {
                // The field is linked to the type, name, mappedBy and cardinality models, which
                // the form must already hold.
                component = new MappingTypeField(valueModel, props.getValueModel("type"), props.getValueModel("name"),
                        props.getValueModel("mappedBy"), props.getValueModel("cardinality"), entity);

                // Only owning attributes receive the list of available association types, computed
                // from the form and entity.
                if (!isInverseAttribute) {
                    ((MappingTypeField) component).setItems(FormUpdaterKt.getAvailable(props, entity), true);
                }
                component.setVisible(false);
                break;
            }
            case "generatorName": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                valueModel.addValidator(new RequiredValidator(requiredMessage, component));
                valueModel.addValidator(new ExistingSequenceOrGeneratorNameValidator(JpaModelBundle.message("ExistingSequenceNameValidator.errorMessage"), component, project));
                break;
            }
            case "mappedBy": {
                component = JFormHelper.createComboBox(valueModel, Collections.emptyList(), triggerChannel, triggerCommit, false);
                // Changes go to MappedByValueChangeListener, which has access to the panel, form,
                // entity and previous model.
                valueModel.addModelValueChangeListener(new MappedByValueChangeListener(project, panel, props, entity, attributePrev));
                valueModel.addValidator(new AbstractStringValidator(requiredMessage, component) {
                    @Override
                    protected boolean isValidValue(String value) {
                        // Rejects blank values and the panel's CREATE_ITEM entry, so a real
                        // mappedBy target must be chosen.
                        return StringUtils.isNotBlank(value) && !JpaAttributePropertiesPanel.CREATE_ITEM.equals(value);
                    }
                });
                break;
            }
            case "column": {
                component = JFormHelper.createTextField(valueModel, triggerChannel, triggerCommit);
                EntityAttributeBean attr = presentationModel.getBean();
                // The placeholder shows the column name that would be generated from the bean's
                // name, mapping type, cardinality, type and owner flag at the moment this editor
                // is created.
                String text = EntityDesignHelper.getInstance(project).generateAttributeColumnNameWithoutUnderscore(attr.getName(), attr.getMappingType(), attr.getCardinality(), attr.getType(), attr.isOwner());
                if (text != null) {
                    ((JBTextField) component).getEmptyText().setText(text);
                }
                break;
            }
            case "converter": {
                component = new ConverterField(valueModel);
                component.setVisible(false);
                break;
            }
            case "attributeOverrides": {
                // Relies on the "name" editor built by the "name" case above. The overrides field
                // needs its inner text field.
                SFieldWithActions<JBTextField> field = (SFieldWithActions<JBTextField>) props.getField("name");
                component = new AttributeOverridesField(valueModel, project, entity, panel, attributeItem, field.getField());
                final AttributeOverridesField overridesField = (AttributeOverridesField) component;
                component.setVisible(false);
                // The overrides table starts disabled as well as hidden.
                overridesField.getTable().setEnabled(false);
                // Only the first problem from validateAll is reported. A null result means the
                // overrides are valid.
                valueModel.addValidator(value -> {
                    List<ValidationInfo> validationInfos = overridesField.validateAll();
                    if (!validationInfos.isEmpty()) {
                        return validationInfos.get(0);
                    }

                    return null;
                });
                break;
            }
            case "initialValue":
            case "allocationSize": {
                component = JFormHelper.createIntegerField(valueModel);
                final JComponent integerField = component;
                valueModel.addValidator(
                        value -> {
                            // Both values must be at least 1: for example, 0 gives the "positive"
                            // error and 1 passes. The value is cast straight to Integer.
                            if ((Integer) value <= 0) {
                                return new ValidationInfo(JpaModelBundle.message("AttributePropertiesPanel.errorIntPositive", props.getFieldName(propertyId)), integerField);
                            }

                            return null;
                        }
                );
                break;
            }
            case "precision": {
                component = JFormHelper.createIntegerField(valueModel);
                valueModel.addValidator(new RequiredValidator(requiredMessage, component));
                break;
            }
            case "scale": {
                component = JFormHelper.createIntegerField(valueModel);
                final JComponent scaleField = component;
                valueModel.addValidator(new RequiredValidator(requiredMessage, component));
                valueModel.addValidator(
                        value -> {
                            try {
                                // Any failure inside this block, such as an uncastable scale or
                                // precision, is reported as the generic precision error.
                                int scaleValue = (int) value;
                                if (scaleValue < 0) {
                                    return new ValidationInfo(JpaModelBundle.message("AttributePropertiesPanel.errorScaleZero"), scaleField);
                                }

                                // Scale may not exceed precision: precision 5 with scale 6 fails,
                                // while scale 5 passes.
                                if (scaleValue > (int) presentationModel.getValue("precision")) {
                                    return new ValidationInfo(JpaModelBundle.message("AttributePropertiesPanel.errorPrecisionBiggerScale"), scaleField);
                                }
                            } catch (Exception ex) {
                                return new ValidationInfo(JpaModelBundle.message("AttributePropertiesPanel.errorPrecision"), scaleField);
                            }

                            return null;
                        }
                );
            }
        }

        // Added after the switch, so every property id gets dirty tracking, including ids no case
        // matched.
        if (entityModifiedState != null) {
            valueModel.addModelValueChangeListener(evt -> {
                // Changes made while the panel is still filling in initial values do not mark the
                // entity modified.
                if (panel.isInitCompleted()) {
                    entityModifiedState.set(true);
                }
            });
        }

        return JComponentWrapper.of(component);
    }

    /**
     * Exposes the form that the factory created and populates.
     */
    public JpaAttributeForm getProps() {
        return props;
    }
}
