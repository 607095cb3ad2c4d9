package com.intellij.jpa.jpb.model.model;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the model type and the fetch type of attribute members for code that asks about many
 * members at once (inspections, the entity-from-POJO wizard).
 */
@Service(Service.Level.PROJECT)
public final class EntityAttributeCacheProvider {
  private final Project project;

  public EntityAttributeCacheProvider(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull EntityAttributeCacheProvider getInstance(@NotNull Project project) {
    return project.getService(EntityAttributeCacheProvider.class);
  }

  /**
   * The type of the member in the model: an entity, enum or basic type; an unknown type is kept by
   * name when keepUnknown, else null.
   */
  public @Nullable Datatype getDatatype(@Nullable PsiMember member, boolean keepUnknown) {
    if (member == null || !member.isValid()) return null;
    Datatype type = EntityAttributePsi.getInstance(member).getType(null, false);
    if (!keepUnknown && type instanceof UnknownDatatype) return null;
    return type;
  }

  /** The fetch type of an attribute member (declared, or the default of its cardinality). */
  public @Nullable EntityAttribute.FetchType getFetchType(@Nullable PsiMember member) {
    if (member == null || !member.isValid()) return null;
    return EntityAttributePsi.getInstance(member).getFetchType();
  }
}
