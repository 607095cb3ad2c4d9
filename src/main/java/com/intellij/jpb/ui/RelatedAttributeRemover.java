/*
 * Finds the attribute on the other side of a two-way entity relationship and, after a yes/no
 * confirmation, removes it and writes the changed entity back to its class. getRelatedAttribute
 * resolves the given attribute's type to an entity and scans that entity's attributes for one
 * pointing back, matched by cardinality or mappedBy. The dialog method runs that lookup, then
 * deleteRelatedAttribute, then the optional callback, and finally queues a notification naming the
 * removed attribute.
 */
package com.intellij.jpb.ui;

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Registered as a project-level service; obtain it through getInstance rather than constructing
 * it, so each project shares one instance.
 */
@Service(Service.Level.PROJECT)
public final class RelatedAttributeRemover {
  private final Project project;
  private final EntitySearch entitySearch;

  public RelatedAttributeRemover(Project project) {
    this.project = project;
    this.entitySearch = EntitySearch.getInstance(project);
  }

  public static RelatedAttributeRemover getInstance(Project project) {
    return project.getService(RelatedAttributeRemover.class);
  }

  public boolean isRelatedAttributeExists(Entity entity, EntityAttribute attribute) {
    return getRelatedAttribute(entity, attribute) != null;
  }

  public void showDeleteRelatedAttributeDialog(Entity entity, EntityAttribute attribute, @Nullable RelatedAttributeRemover.Command onDeleteCommand) {
    Pair<Entity, EntityAttribute> relatedAttributePair = getRelatedAttribute(entity, attribute);
    // Nothing points back, so no dialog is shown and nothing changes.
    if (relatedAttributePair == null) return;
    Entity relatedEntity = relatedAttributePair.first;
    EntityAttribute relatedAttribute = relatedAttributePair.second;
    String relatedAttrName = relatedAttribute.getName();
    // Any answer other than YES, including closing the dialog, cancels before anything is
    // modified.
    if (Messages.YES != Messages.showYesNoDialog(project,
                              JpaModelBundle
                                .message("RelatedAttributeRemover.dialogMessage", relatedEntity.getClassName(), relatedAttrName),
                              JpaModelBundle.message("RelatedAttributeRemover.dialogTitle"), Messages.getQuestionIcon())) {
      return;
    }
    deleteRelatedAttribute(relatedEntity, relatedAttribute);
    // The callback runs synchronously and only after the deletion has been committed.
    if (onDeleteCommand != null) onDeleteCommand.execute();
    // The notification is queued on the application event queue rather than shown inline, so it
    // appears after the current call returns.
    ApplicationManager.getApplication().invokeLater(() -> {
      HNotificationManager.getInstance(project)
        .showNotification(JpaModelBundle
                            .message("RelatedAttributeRemover.attributeDeleted", relatedEntity.getClassName(), relatedAttrName));
    });
  }

  public void showDeleteRelatedAttributeDialog(Entity entity, EntityAttribute attribute) {
    showDeleteRelatedAttributeDialog(entity, attribute, null);
  }

  @Nullable
  public Pair<Entity, EntityAttribute> getRelatedAttribute(Entity entity, EntityAttribute attribute) {
    EntityAttribute.Cardinality cardinality = attribute.getCardinality();
    Datatype type = attribute.getType();
    // An attribute without a type cannot point at another entity, so there is nothing to look up.
    if (type == null) return null;
    // The type's fully qualified name must resolve to a known entity; any other type, such as a
    // plain value type, yields null here.
    Entity relatedEntity = EntitySearch.getInstance(project).findEntityByQualifiedName(type.getFqn());
    if (relatedEntity == null) return null;
    for (EntityAttribute relatedAttribute : relatedEntity.getAttributes()) {
      Datatype relatedAttributeType = relatedAttribute.getType();
      // Only attributes whose type is the original entity are candidates for the inverse side.
      if (relatedAttributeType == null || !relatedAttributeType.getFqn().equals(entity.getFqn())) continue;
      // ONE_TO_ONE and MANY_TO_MANY match on equal cardinality; ONE_TO_MANY matches the attribute
      // named by its own mappedBy; MANY_TO_ONE matches an attribute whose mappedBy names it. For
      // example, Order.items (ONE_TO_MANY, mappedBy "order") finds Item.order. The first match in
      // attribute order wins, and an attribute with no cardinality never matches.
      if ((cardinality == EntityAttribute.Cardinality.ONE_TO_ONE || cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) &&
          relatedAttribute.getCardinality() == cardinality) {
        return new Pair<>(relatedEntity, relatedAttribute);
      } else if (cardinality == EntityAttribute.Cardinality.ONE_TO_MANY &&
                 relatedAttribute.getName().equals(attribute.getMappedBy())) {
        return new Pair<>(relatedEntity, relatedAttribute);
      } else if (cardinality == EntityAttribute.Cardinality.MANY_TO_ONE &&
                 attribute.getName().equals(relatedAttribute.getMappedBy())) {
        return new Pair<>(relatedEntity, relatedAttribute);
      }
    }
    return null;
  }

  /**
   * Handles two entity kinds and ignores any other Entity implementation.
   */
  private void deleteRelatedAttribute(Entity entity, EntityAttribute attribute) {
    if (entity instanceof EntityModel) {
      // The model is edited in place by object equality with the passed attribute, then committed
      // to the PsiClass found for the entity.
      entity.getAttributes().remove(attribute);
      PsiClass entityPsiClass = entitySearch.findEntityPsiClass(entity);
      EntityWriter.getInstance(entityPsiClass).commitEntityToPsi(entity, entityPsiClass);
    } else if (entity instanceof EntityPsi) {
      EntityModel model = entity.getModel();
      PsiClass entityPsiClass = ((EntityPsi)entity).getPsiClass();
      // Removal matches by name, so it does not rely on the passed attribute being the same object
      // the model holds.
      boolean toRemove = model.getAttributes().removeIf(it -> Objects.equals(it.getName(), attribute.getName()));
      // No attribute with that name means there is nothing to write back.
      if (!toRemove) return;
      EntityWriter.getInstance(entityPsiClass).commitEntityToPsi(model, entityPsiClass);
    }
  }

  /**
   * Callback run after a confirmed deletion; passing null to the dialog method skips it.
   */
  public interface Command {
    void execute();
  }
}
