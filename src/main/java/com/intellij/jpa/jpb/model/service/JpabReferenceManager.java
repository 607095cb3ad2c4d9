package com.intellij.jpa.jpb.model.service;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the project's entities refer to in the database: their sequence generators and their
 * tables (entity tables, join tables and collection tables).
 */
@Service(Service.Level.PROJECT)
public final class JpabReferenceManager {
  /** A sequence generator and the entity that declares it. */
  public static final class SequenceInfo {
    private final SequenceGenerator generator;
    private final Entity entity;

    public SequenceInfo(@NotNull SequenceGenerator generator, @NotNull Entity entity) {
      this.generator = generator;
      this.entity = entity;
    }

    public String getName() {
      return generator.getName();
    }

    public String getSequenceName() {
      return generator.getSequenceName();
    }

    public @NotNull SequenceGenerator getGenerator() {
      return generator;
    }

    public @NotNull Entity getEntity() {
      return entity;
    }
  }

  private final Project project;

  public JpabReferenceManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull JpabReferenceManager getInstance(@NotNull Project project) {
    return project.getService(JpabReferenceManager.class);
  }

  /** The sequence generators the project's entities declare. */
  public @NotNull List<SequenceGenerator> getSequenceGenerators() {
    return EntityUtil.ra(() -> EntityUtil.getAllGenerators(project));
  }

  /** The sequence generators declared on the project's entity classes, with their entities. */
  public @NotNull List<SequenceInfo> getSequenceGeneratorsWithEntities() {
    return EntityUtil.ra(() -> {
      List<SequenceInfo> result = new ArrayList<>();
      for (EntityPsi entity : EntitySearch.getInstance(project).getProjectWrapEntities()) {
        SequenceGenerator generator = entity.getSequenceGenerator();
        if (generator != null && generator.getName() != null) result.add(new SequenceInfo(generator, entity));
      }
      return result;
    });
  }

  /**
   * The tables of the project's persistent entities, by physical name: each entity's own table,
   * and the join and collection tables of its attributes (mapped to the entity that declares them).
   */
  public @NotNull Map<String, Entity> getAllTables() {
    return EntityUtil.ra(() -> {
      PhysicalNamingStrategy strategy = PhysicalNamingStrategy.getInstance(project);
      Map<String, Entity> result = new LinkedHashMap<>();
      for (EntityPsi entity : EntitySearch.getInstance(project).getProjectWrapEntities()) {
        if (!entity.isPersistentEntity()) continue;
        String table = entity.getTable();
        if (StringUtil.isNotEmpty(table)) result.putIfAbsent(strategy.toTableName(table), entity);
        for (EntityAttribute attribute : entity.getAttributes()) {
          JoinTable joinTable = attribute.getJoinTable();
          if (joinTable != null && StringUtil.isNotEmpty(joinTable.getName())) {
            result.putIfAbsent(strategy.toTableName(joinTable.getName()), entity);
          }
          if (StringUtil.isNotEmpty(attribute.getCollectionTable())) {
            result.putIfAbsent(strategy.toTableName(attribute.getCollectionTable()), entity);
          }
        }
      }
      return result;
    });
  }

  /** The sequence names the project's entities' generators use, each once. */
  public @NotNull List<String> getSequenceNames() {
    return getSequenceGenerators().stream().map(SequenceGenerator::getSequenceName).filter(StringUtil::isNotEmpty).distinct().toList();
  }

  /** The class of the entity whose generator uses that sequence, or null. */
  public @Nullable PsiElement findSequenceBySequenceName(@Nullable String sequenceName) {
    for (SequenceInfo info : getSequenceGeneratorsWithEntities()) {
      if (info.getEntity() instanceof EntityPsi entity && sequenceName != null && sequenceName.equals(info.getSequenceName())) {
        return entity.getPsiClass();
      }
    }
    return null;
  }

  /** The class of the entity mapped to that table, or null. */
  public @Nullable PsiClass findTableOwnerElementByTableName(@Nullable String tableName) {
    return EntitySearch.getInstance(project).findByTableName(tableName, EntitySearch.SearchScope.ALL);
  }

  /** The columns of the entity table of that name; empty when no entity maps to it. */
  public @NotNull List<JpabGeneratorManager.TableAttribute> getTableAttributes(@Nullable String tableName) {
    PsiClass owner = findTableOwnerElementByTableName(tableName);
    return owner == null ? List.of() : JpabGeneratorManager.getInstance(project).getTableAttributes(EntityPsi.getInstance(owner), null);
  }

  /** The field (or getter) of the attribute mapped to that column of the entity table, or null. */
  public @Nullable PsiElement findAttributeMember(@Nullable String tableName, @Nullable String column) {
    PsiClass owner = findTableOwnerElementByTableName(tableName);
    if (owner == null) return null;
    PhysicalNamingStrategy strategy = PhysicalNamingStrategy.getInstance(project);
    return EntityUtil.ra(() -> {
      for (EntityAttribute attribute : EntityPsi.getInstance(owner).getAllAttributes()) {
        String attributeColumn = attribute.getColumn() != null ? attribute.getColumn() : attribute.getName();
        if (strategy.compareColumn(attributeColumn, column)) return attribute.getPsiElement();
      }
      return null;
    });
  }
}
