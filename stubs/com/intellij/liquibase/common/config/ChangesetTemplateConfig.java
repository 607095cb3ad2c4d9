// Stand-in for the Liquibase plug-in's ChangesetTemplateConfig: the attributes new changeSets of one change type get.
package com.intellij.liquibase.common.config;

import org.jetbrains.annotations.Nullable;

public class ChangesetTemplateConfig {
  private String name;
  private Boolean runOnChange;
  private Boolean failOnError;
  private boolean createPrecondition;

  public @Nullable String getName() {
    return name;
  }

  public void setName(@Nullable String name) {
    this.name = name;
  }

  public @Nullable Boolean getRunOnChange() {
    return runOnChange;
  }

  public void setRunOnChange(@Nullable Boolean runOnChange) {
    this.runOnChange = runOnChange;
  }

  public @Nullable Boolean getFailOnError() {
    return failOnError;
  }

  public void setFailOnError(@Nullable Boolean failOnError) {
    this.failOnError = failOnError;
  }

  public boolean getCreatePrecondition() {
    return createPrecondition;
  }

  public void setCreatePrecondition(boolean createPrecondition) {
    this.createPrecondition = createPrecondition;
  }
}
