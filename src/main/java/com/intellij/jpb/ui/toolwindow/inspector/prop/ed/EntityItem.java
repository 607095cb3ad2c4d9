/*
 * Base for inspector rows that each edit one property of a JPA entity. A subclass reads its value
 * from the wrapped EntityPsi. On an edit it changes the entity's model in setValueAndCommitToPsi,
 * and commitEntityToPsi then passes that model and the class to EntityWriter. The nested record
 * adapts the EntityPsi to the class inspector model. EntityFiller is the callback that edits the
 * model before it is written.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.ui.toolwindow.inspector.item.JpaClassInspectorModel;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class EntityItem<V> extends InspectorModelItem<EntityItem.EntityInspectorModel, V> {

  public EntityItem(Project project, EntityPsi model) {
    super(project, new EntityInspectorModel(model));
  }

  protected EntityPsi getEntity() {
    return model.entity();
  }

  /**
   * For example, with a default of DTYPE, setting DTYPE passes null to the subclass and setting X
   * passes X. A null value stays null.
   */
  @Override
  public void setValue_(@Nullable V value) {
    // the default value is stored as absent
    commitEntityToPsi(entityModel -> setValueAndCommitToPsi(entityModel, Objects.equals(value, getDefaultValue()) ? null : value));
  }

  @Override
  public final @Nullable V doGetValue() {
    return getValue_();
  }

  protected abstract V getValue_();

  protected void setValueAndCommitToPsi(@NotNull EntityModel entityModel, @Nullable V value) {
  }

  /**
   * The filler runs before the PSI class is fetched. commitWithoutAttributes decides which writer
   * method receives the filled model.
   */
  protected void commitEntityToPsi(@NotNull EntityFiller entityFiller) {
    final EntityModel entityModel = model.entity().getModel();
    entityFiller.fill(entityModel);
    final PsiClass psiClass = model.getPsiClass();
    if (commitWithoutAttributes()) {
      EntityWriter.getInstance(psiClass).commitEntityToPsiWithoutAttribute(entityModel, psiClass);
    } else {
      EntityWriter.getInstance(psiClass).commitEntityToPsi(entityModel, psiClass);
    }
  }

  /**
   * Returns true here, so writes skip the attributes unless a subclass overrides this.
   */
  protected boolean commitWithoutAttributes() {
    return true;
  }

  public record EntityInspectorModel(EntityPsi entity) implements JpaClassInspectorModel {

    @Override
    public @NotNull InspectorModel.InfoPresentation getPresentation() {
      // Mapped superclass is checked before embeddable, so an entity flagged as both shows as
      // MAPPED_SUPERCLASS. An entity with neither flag shows as PERSISTENT.
      Entity.EntityType type = Entity.EntityType.PERSISTENT;
      if (entity.isMappedSuperclass()) {
        type = Entity.EntityType.MAPPED_SUPERCLASS;
      } else if (entity.isEmbeddable()) {
        type = Entity.EntityType.EMBEDDABLE;
      }
      return new InspectorModel.InfoPresentation(getClassName(), type.toString(), AllIcons.Javaee.PersistenceEntity);
    }

    @Override
    public @NotNull String getPackageName() {
      return entity.getPackageName();
    }

    @Override
    public @NotNull @NlsSafe String getClassName() {
      return entity.getClassName();
    }

    @Override
    public boolean isExpired() {
      return !entity.isValid();
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
      return entity.isValid() ? entity.getPsiClass() : null;
    }

    /**
     * Returns null once the entity is no longer valid, which is the same check isExpired reports.
     */
    @Override
    public @Nullable PsiClass getPsiClass() {
      return entity.isValid() ? entity.getPsiClass() : null;
    }
  }

  public interface EntityFiller {

    void fill(EntityModel entityModel);
  }
}
