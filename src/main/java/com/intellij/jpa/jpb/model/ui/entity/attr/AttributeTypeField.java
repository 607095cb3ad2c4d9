/*
 * Offers the candidate types for an attribute in a combo box bound to a FormValueModel, and keeps
 * the selection and the model in step in both directions. The factory method collects the
 * attribute's current type, then either project entities or embeddables for association and
 * embedded mappings, or every basic datatype for the other mappings except enum. The updating flag
 * marks selection changes made by code so that the action listener does not write them back to the
 * model. A selected item passes through toDatatype before it is written, so the model receives a
 * Datatype or null.
 */
package com.intellij.jpa.jpb.model.ui.entity.attr;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SimpleEnumPsiType;
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext;
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a new attribute: a combo box of the types that fit the attribute's mapping (basic
 * types, entities, embeddables) bound to the "type" value. A class name selected in it (for
 * example of a class created from the form) is resolved to its datatype.
 */
public class AttributeTypeField extends ComboBox<Object> {
  private final Project project;
  private final FormValueModel valueModel;
  private boolean updating;

  private AttributeTypeField(@NotNull Project project, @NotNull FormValueModel valueModel, @NotNull List<Object> items) {
    super(new DefaultComboBoxModel<>());
    this.project = project;
    this.valueModel = valueModel;
    DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>)getModel();
    updating = true;
    for (Object item : items) model.addElement(item);
    updating = false;
    // Shows the model's current value, appending it when it is not among the items.
    select(valueModel.getValue());
    // Model changes move the selection; select raises updating, so the action listener does not
    // write the same value back and loop.
    valueModel.addModelValueChangeListener(evt -> select(evt.getNewValue()));
    addActionListener(e -> {
      if (updating) return;
      Datatype type = toDatatype(getSelectedItem());
      // Written only when it differs, so picking the already-selected type fires no change.
      if (!Objects.equals(type, valueModel.getValue())) valueModel.setValue(type);
    });
  }

  /**
   * The triggerCommit listener is not guarded by updating, so it also runs on selection changes
   * made by code.
   */
  public static AttributeTypeField create(@NotNull PsiClass entityClass, @NotNull EntityAttributeContext context,
                                          @NotNull EntityAttributeBean attribute, @NotNull FormValueModel valueModel,
                                          @NotNull Runnable triggerCommit) {
    Project project = entityClass.getProject();
    List<Object> items = new ArrayList<>();
    Datatype current = attribute.getType();
    // The current type goes first so it appears even when it is not among the candidates; the
    // later contains checks (by equals) keep it from appearing twice.
    if (current != null) items.add(current);
    EntityAttribute.MappingType mappingType = attribute.getMappingType();
    // EMBEDDED lists only entities whose isEmbeddable is true; ASSOCIATION lists only those whose
    // isEmbeddable is false.
    if (mappingType == EntityAttribute.MappingType.ASSOCIATION || mappingType == EntityAttribute.MappingType.EMBEDDED) {
      boolean embedded = mappingType == EntityAttribute.MappingType.EMBEDDED;
      for (Entity entity : EntitySearch.getInstance(project).getProjectWrapEntities()) {
        if (entity.isEmbeddable() == embedded && !items.contains(entity)) items.add(entity);
      }
    }
    else if (mappingType != EntityAttribute.MappingType.ENUM) {
      for (Datatypes.BasicDatatype type : Datatypes.BasicDatatype.values()) {
        if (!items.contains(type)) items.add(type);
      }
    }
    AttributeTypeField field = new AttributeTypeField(project, valueModel, items);
    field.addActionListener(e -> triggerCommit.run());
    return field;
  }

  private void select(Object value) {
    updating = true;
    try {
      // A value outside the items, such as a class name string set in the model, is appended so it
      // can be shown selected.
      if (value != null && ((DefaultComboBoxModel<Object>)getModel()).getIndexOf(value) < 0) {
        ((DefaultComboBoxModel<Object>)getModel()).addElement(value);
      }
      setSelectedItem(value);
    }
    finally {
      // Reset in finally so a throwing setSelectedItem cannot leave user selections ignored.
      updating = false;
    }
  }

  /** A datatype stays as it is; a class name becomes its basic type, enum or entity. */
  private @Nullable Datatype toDatatype(@Nullable Object item) {
    if (item == null || item instanceof Datatype) return (Datatype)item;
    String fqn = item.toString();
    // A strict basic-type match wins; otherwise the name is looked up as a class in all scopes,
    // and when no class is found it falls back to BasicDatatype.getInstance.
    Datatypes.BasicDatatype basic = Datatypes.BasicDatatype.getInstanceStrict(fqn);
    if (basic != null) return basic;
    PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project));
    if (psiClass == null) return Datatypes.BasicDatatype.getInstance(fqn);
    // An enum class becomes SimpleEnumPsiType; any other class becomes EntityPsi.
    if (psiClass.isEnum()) return SimpleEnumPsiType.getInstance(psiClass);
    return EntityPsi.getInstance(psiClass);
  }
}
