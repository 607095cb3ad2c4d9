/*
 * Builds a pre-filled attribute model for an entity class from a chosen attribute kind and an
 * optional datatype, then opens the attribute edit dialog on it. The three invoke overloads all
 * end in the widest one, which commits the editor document, builds the model and resolves the
 * dialog model in a non-blocking read action on the application executor, then builds and shows
 * the dialog on the UI thread. When the datatype resolves to a class with a JPA converter or
 * Hibernate custom type model, the attribute takes that model's Java type and keeps the model as
 * its converter. NewAttributeType lists the offered kinds, each with a label, mapping type and
 * icon, and maps an existing attribute back to a kind.
 */
package com.intellij.jpb.action.insight;

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.generator.InsertPosition;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.JpbIcons;
import com.intellij.jpb.ui.entity.EntityAttributeEditDialog;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenerateEntityAttributeHandler {

    /**
     * Passes no datatype, so the attribute type is left null and no association name is derived.
     */
    public static void invoke(@NotNull Project project, @NotNull Editor editor, PsiClass aClass,
                              @NotNull NewAttributeType attributeType,
                              InsertPosition insertPosition) {
        invoke(project, editor, aClass, attributeType, null, insertPosition);
    }

    /**
     * Passes an empty read-only property list to the full overload.
     */
    public static void invoke(@NotNull Project project, @NotNull Editor editor, PsiClass aClass,
                              @NotNull NewAttributeType attributeType,
                              @Nullable Datatype datatype,
                              InsertPosition insertPosition) {
        invoke(project, editor, aClass, attributeType, datatype, insertPosition, Collections.emptyList());
    }

    public static void invoke(@NotNull Project project, @NotNull Editor editor, PsiClass aClass,
                              @NotNull NewAttributeType attributeType,
                              @Nullable Datatype datatype,
                              InsertPosition insertPosition,
                              List<String> readonlyProperties) {
        // Committing first makes the PSI read below match the editor text; otherwise recent typing
        // could be missing from the class the model is built from.
        PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
        // A class invalidated by the commit or by an earlier edit ends the call silently, with no
        // dialog.
        if (!aClass.isValid()) return;
        // Model building and resolveModel run off the UI thread under a read lock that may be
        // cancelled and restarted by writes, so this lambda must stay free of side effects outside
        // the new model.
        ReadAction.nonBlocking(() -> {
                EntityPsi entityPsi = EntityPsi.getInstance(aClass);
                EntityAttributeModel newAttribute = new EntityAttributeModel();
                // Flags follow from the kind alone: EMBEDDED_ID gives EMBEDDED mapping with id
                // set, while each audit and version flag is true only for its own constant.
                newAttribute.setMappingType(attributeType.getMappingType());
                newAttribute.setId(attributeType.isId());
                newAttribute.setElementCollection(attributeType.isElementCollection());
                newAttribute.setTransient(attributeType == NewAttributeType.TRANSIENT);
                newAttribute.setVersion(attributeType == NewAttributeType.VERSION);
                newAttribute.setCreatedDateAudit(attributeType == NewAttributeType.CREATED_DATE);
                newAttribute.setCreatedByAudit(attributeType == NewAttributeType.CREATED_BY);
                newAttribute.setLastModifiedDateAudit(attributeType == NewAttributeType.LAST_MODIFIED_DATE);
                newAttribute.setLastModifiedByAudit(attributeType == NewAttributeType.LAST_MODIFIED_BY);
                // Set when the converter path has already chosen the type, so the plain datatype
                // must not overwrite it.
                boolean typeProcessed = false;
                // Entity datatypes and a null datatype skip the converter lookup and fall through
                // to using the datatype itself as the type.
                if (datatype != null && !(datatype instanceof Entity)) {
                    final String fqn = datatype.getFqn();
                    // All-scope lookup also finds classes in libraries, not only project sources.
                    final PsiClass converterClass = JavaPsiFacade.getInstance(project)
                            .findClass(fqn, GlobalSearchScope.allScope(project));
                    if (converterClass != null) {
                        // A JPA converter model wins; the Hibernate custom type service is asked
                        // only when the class has none.
                        CustomTypeModel converterModel = JpaConverterModel.getInstance(converterClass);
                        if (converterModel == null) {
                            converterModel = HibernateCustomTypeService.getInstance(project).getCustomTypeByClass(converterClass);
                        }

                        if (converterModel != null) {
                            final String javaTypeFqn = converterModel.getJavaTypeFqn();
                            // A converter model without a Java type leaves typeProcessed false, so
                            // the datatype is used as the type and no converter is stored.
                            if (javaTypeFqn != null) {
                                final Datatype javaType = Datatypes.BasicDatatype.getInstance(javaTypeFqn);
                                newAttribute.setType(javaType);
                                newAttribute.setConverter(converterModel);
                                typeProcessed = true;
                            }
                        }
                    }
                }

                if (!typeProcessed) {
                    // Reached for entities, non-converter classes, unresolved names and null, the
                    // last leaving the type null.
                    newAttribute.setType(datatype);
                }
                // Must follow setTransient: TRANSIENT is the only kind that yields a
                // non-persistent attribute.
                newAttribute.setPersistent(!newAttribute.isTransient());
                // Association names default to the target class name with its first letter
                // lowered, for example OrderItem becomes orderItem.
                if (attributeType.mappingType == MappingType.ASSOCIATION && datatype != null) {
                    String className = datatype.getClassName();
                    newAttribute.setName(StringUtil.decapitalize(className));
                }
                // Only plain ID gets these generator settings; EMBEDDED_ID and ID_CLASS keep the
                // model defaults.
                if (attributeType == NewAttributeType.ID) {
                    newAttribute.setAllocationSize(1);
                    newAttribute.setSequenceGeneratorOnAttribute(true);
                }
                // resolveModel runs here, inside the read action, so the UI-thread step only has
                // to build the dialog; the kind's label fills the title.
                return EntityAttributeEditDialog.builder(newAttribute, project)
                        .editor(editor)
                        .entity(entityPsi)
                        .entityClass(aClass)
                        .title(JpaModelBundle.message("EntityPropertiesPanel.createAttributeWithParametersCaption", attributeType.id))
                        .insertPosition(insertPosition)
                        .readonlyProperties(readonlyProperties)
                        .resolveModel();
            }
        ).finishOnUiThread(ModalityState.current(), dialog -> {
                // Runs with the modality current at submission, so the dialog opens in the context
                // that started the action.
                var attributeEditDialog = dialog.build();
                attributeEditDialog.show();
            }
        ).submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Each constant carries a display label, the mapping type given to new attributes and a menu
     * icon; the two-argument constructor uses the standard basic icon.
     */
    public enum NewAttributeType {
        ID("Id", MappingType.DATATYPE, JpbIcons.Persistence.ID),
        EMBEDDED_ID("Embedded Id", MappingType.EMBEDDED, JpbIcons.Persistence.ID),
        ID_CLASS("Id Class", MappingType.DATATYPE, JpbIcons.Persistence.ID),
        STANDARD_BASIC("Basic Type", MappingType.DATATYPE),
        ASSOCIATION_TYPE("Association", MappingType.ASSOCIATION, JpbIcons.Persistence.Relationship),
        ENUM("Enum", MappingType.ENUM),
        EMBEDDED("Embedded", MappingType.EMBEDDED),
        TRANSIENT("Transient", MappingType.DATATYPE),
        ELEMENT_COLLECTION("Element Collection", MappingType.ELEMENT_COLLECTION),
        VERSION("Version", MappingType.DATATYPE),
        CREATED_DATE("Created Date", MappingType.DATATYPE),
        CREATED_BY("Created By", MappingType.DATATYPE),
        LAST_MODIFIED_DATE("Last Modified Date", MappingType.DATATYPE),
        LAST_MODIFIED_BY("Last Modified By", MappingType.DATATYPE);

        /**
         * Display label, also returned by toString and inserted into the dialog title.
         */
        private String id;
        private MappingType mappingType;
        private Icon icon;

        NewAttributeType(String id, MappingType newMappingType) {
            this(id, newMappingType, JpbIcons.Persistence.StandardBasic);
        }

        NewAttributeType(String id, MappingType newMappingType, Icon icon) {
            this.id = id;
            this.mappingType = newMappingType;
            this.icon = icon;
        }

        public Icon getIcon() {
            return icon;
        }

        public MappingType getMappingType() {
            return mappingType;
        }

        @NlsSafe
        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }

        /**
         * ID_CLASS is not treated as an id here, so it creates an attribute with the id flag
         * unset.
         */
        public boolean isId() {
            return (this == ID || this == EMBEDDED_ID);
        }

        public boolean isElementCollection() {
            return (this == ELEMENT_COLLECTION);
        }
        /**
         * Checks run in a fixed order and the first match wins: an embedded id attribute gives
         * EMBEDDED_ID, and a transient association gives TRANSIENT because transient is tested
         * before mapping type. ID_CLASS is never returned, and anything unmatched falls back to
         * STANDARD_BASIC.
         */
        @NotNull
        public static NewAttributeType getInstance(@NotNull EntityAttribute attribute) {
            if (attribute.isId()) {
                return attribute.isEmbedded() ? EMBEDDED_ID : ID;
            } else if (attribute.isTransient()) {
                return TRANSIENT;
            } else if (attribute.getMappingType() == MappingType.ASSOCIATION) {
                return ASSOCIATION_TYPE;
            } else if (attribute.getMappingType() == MappingType.EMBEDDED) {
                return EMBEDDED;
            } else if (attribute.getMappingType() == MappingType.ENUM) {
                return ENUM;
            } else if (attribute.isElementCollection()) {
                return ELEMENT_COLLECTION;
            } else if (attribute.isVersion()) {
                return VERSION;
            }
            else if (attribute.isCreatedDateAudit()) {
                return CREATED_DATE;
            }
            else if (attribute.isCreatedByAudit()) {
                return CREATED_BY;
            }
            else if (attribute.isLastModifiedDateAudit()) {
                return LAST_MODIFIED_DATE;
            }
            else if (attribute.isLastModifiedByAudit()) {
                return LAST_MODIFIED_BY;
            }else {
                return STANDARD_BASIC;
            }
        }
    }
}
