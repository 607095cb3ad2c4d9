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

import org.jetbrains.annotations.NotNull;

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
}
