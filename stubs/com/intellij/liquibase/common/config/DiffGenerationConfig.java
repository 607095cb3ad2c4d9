// Stand-in for the Liquibase plug-in's DiffGenerationConfig: the project's settings of the next diff generation, what
// it compares (source and target) and the snapshot file of the target.
package com.intellij.liquibase.common.config;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffGenerationConfig {
  private static final Map<Project, DiffGenerationConfig> CONFIGS = new WeakHashMap<>();
  private ChangelogDiffType sourceDiffType = ChangelogDiffType.MODEL;
  private ChangelogDiffType targetDiffType = ChangelogDiffType.MODEL;
  private String targetSnapshotValue;

  public static synchronized @NotNull DiffGenerationConfig getInstance(@NotNull Project project) {
    return CONFIGS.computeIfAbsent(project, p -> new DiffGenerationConfig());
  }

  public @NotNull ChangelogDiffType getSourceDiffType() {
    return sourceDiffType;
  }

  public void setSourceDiffType(@NotNull ChangelogDiffType sourceDiffType) {
    this.sourceDiffType = sourceDiffType;
  }

  public @NotNull ChangelogDiffType getTargetDiffType() {
    return targetDiffType;
  }

  public void setTargetDiffType(@NotNull ChangelogDiffType targetDiffType) {
    this.targetDiffType = targetDiffType;
  }

  /** The path of the target's snapshot file. */
  public @Nullable String getTargetSnapshotValue() {
    return targetSnapshotValue;
  }

  public void setTargetSnapshotValue(@Nullable String targetSnapshotValue) {
    this.targetSnapshotValue = targetSnapshotValue;
  }
}
