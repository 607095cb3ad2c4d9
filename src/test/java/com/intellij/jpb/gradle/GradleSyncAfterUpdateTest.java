/*
 * Runs the Gradle start-up activity by hand, because the host leaves it out in unit-test mode, and
 * then adds an H2 data source with one table. It sends two Gradle task outcomes through the
 * progress notification manager: a compile task that must not refresh the data source, and a
 * flywayMigrate task that must. The test flips the unit-test property only while the activity is
 * being created, installs the JPA plugin for the length of the checks, and closes the project at
 * the end.
 */
package com.intellij.jpb.gradle;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Host;
import com.intellij.host.StartupRunner;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.service.notification.ExternalSystemProgressNotificationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * In the Ultimate edition (and outside unit-test mode, where the start-up activity stays out), a Gradle
 * :flywayMigrate (or :update, :flywayClean) task that succeeds synchronizes the project's data sources.
 */
class GradleSyncAfterUpdateTest {
  /**
   * An H2 in-memory database; DB_CLOSE_DELAY=-1 keeps it alive between connections, so the data
   * source sees the table created below.
   */
  private static final String URL = "jdbc:h2:mem:gradleTask;DB_CLOSE_DELAY=-1";

  @Test
  void flywayMigrateTaskResyncsTheDataSources() throws Exception {
    Project project = SampleProject.open();
    // Confirms that the host did not start the activity on opening, which is why it is run by hand
    // below.
    assertFalse(Host.getInstance().getStartedActivities(project).contains(GradleStartupActivity.class.getName()));
    // outside unit-test mode the activity applies: the host creates and runs it as on opening
    System.setProperty("idea.is.unit.test", "false");
    List<Object> activities;
    try {
      // The extension list is read while the property is false, so it includes the activity.
      activities = Host.getInstance().getPlugin().getExtensions("com.intellij.postStartupActivity", project);
    }
    finally {
      // Restored in finally so that a failing lookup still leaves the process in unit-test mode.
      System.setProperty("idea.is.unit.test", "true");
    }
    // Runs the Gradle activity as if on opening, so it starts listening for task outcomes before
    // any are sent.
    StartupRunner.runActivity((ProjectActivity)activities.stream().filter(GradleStartupActivity.class::isInstance).findFirst().orElseThrow(), project);
    LocalDataSource dataSource = new LocalDataSource(URL, "sa", "");
    // Registers the data source with the project so that a synchronization can update its table
    // list.
    DataSourceStorage.getProjectStorage(project).addDataSource(dataSource);
    ExternalSystemProgressNotificationManager gradle = ExternalSystemProgressNotificationManager.getInstance();
    // Both resources close at the end of the try block, which uninstalls the plugin and drops the
    // open connection.
    try (AutoCloseable ultimate = Host.getInstance().installPlugin("com.intellij.javaee.jpa");
         Connection connection = DriverManager.getConnection(URL, "sa", "")) {
      connection.createStatement().execute("CREATE TABLE ORDERS (ID BIGINT PRIMARY KEY)");

      ExternalSystemTaskId build = ExternalSystemTaskId.create();
      // The output names :compileJava, which is not a migration task, so its success must leave
      // the table list empty.
      gradle.onTaskOutput(build, "> Task :compileJava\n", true);
      gradle.onSuccess(build);
      assertEquals(List.of(), dataSource.getTableNames());

      ExternalSystemTaskId migrate = ExternalSystemTaskId.create();
      // The output names :flywayMigrate, so its success triggers a synchronization that finds
      // ORDERS.
      gradle.onTaskOutput(migrate, "> Task :flywayMigrate\n", true);
      gradle.onSuccess(migrate);
      assertEquals(List.of("ORDERS"), dataSource.getTableNames());
    }
    finally {
      // Closes the project even when an assertion fails, so the activity's listener does not
      // outlive the test.
      Host.getInstance().closeProject(project);
    }
  }
}
