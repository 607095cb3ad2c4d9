// Stand-in for the Liquibase plug-in's LiquibaseUpdateListener: told on its topic when a Liquibase update run
// against a database ends.
package com.intellij.liquibase.action;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface LiquibaseUpdateListener {
  Topic<LiquibaseUpdateListener> TOPIC = Topic.create("Liquibase update", LiquibaseUpdateListener.class);

  void processTerminated(@NotNull AbstractRdbmsStore dataStore, @NotNull ProcessEvent event);
}
