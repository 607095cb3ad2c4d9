/*
 * Runs the Maven build action twice against one project whose data source points at an in-memory
 * H2 database that holds a PRODUCT table. A plain compile goal must leave the data source's table
 * list empty, while a Flyway migrate goal must refresh it so PRODUCT appears. The data context
 * built by goals supplies the project and the goal list the action reads.
 */
package com.intellij.jpb.maven;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Host;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.jetbrains.idea.maven.utils.MavenDataKeys;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * In the Ultimate edition, a Flyway or Liquibase goal run from the Maven tool window synchronizes the project's
 * data sources when it ends; other goals leave them as they were.
 */
class RunBuildActionWithCallbackTest {
  /**
   * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after a connection closes, so
   * the table created here is still there when the data source reads it.
   */
  private static final String URL = "jdbc:h2:mem:mavenGoal;DB_CLOSE_DELAY=-1";

  @Test
  void flywayMigrateGoalResyncsTheDataSources() throws Exception {
    Project project = SampleProject.open();
    LocalDataSource dataSource = new LocalDataSource(URL, "sa", "");
    DataSourceStorage.getProjectStorage(project).addDataSource(dataSource);
    AnAction action = ActionManager.getInstance().getAction("Maven.RunBuild");
    // Resources close in reverse order when the block ends, so the connection is closed before the
    // installed plugin handle.
    try (AutoCloseable ultimate = Host.getInstance().installPlugin("com.intellij.javaee.jpa");
         Connection connection = DriverManager.getConnection(URL, "sa", "")) {
      connection.createStatement().execute("CREATE TABLE PRODUCT (ID BIGINT PRIMARY KEY)");

      // The compile run comes first, so an empty table list shows that it did not sync; if the
      // migrate run came first, its sync would hide that.
      action.actionPerformed(AnActionEvent.createFromAnAction(action, "MavenView", goals(project, "compile")));
      assertEquals(List.of(), dataSource.getTableNames());

      action.actionPerformed(AnActionEvent.createFromAnAction(action, "MavenView", goals(project, "org.flywaydb:flyway-maven-plugin:10.20.1:migrate")));
      assertEquals(List.of("PRODUCT"), dataSource.getTableNames());
    }
  }

  /**
   * Answers the project and Maven-goals keys and returns null for every other data id, so the
   * action sees no further context.
   */
  private static DataContext goals(Project project, String... goals) {
    return dataId -> {
      if (CommonDataKeys.PROJECT.is(dataId)) return project;
      if (MavenDataKeys.MAVEN_GOALS.is(dataId)) return List.of(goals);
      return null;
    };
  }
}
