package com.intellij.jpb.database.liquibase;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.jpa.jpb.model.core.model.DbProperties;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpb.SampleProject;
import com.intellij.liquibase.action.LiquibaseUpdateListener;
import com.intellij.openapi.project.Project;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * When a Liquibase update against a database ends, the project's data source of that database is synchronized
 * again and so knows the tables the update made; a run that failed to start (exit code -1) syncs nothing.
 */
class LiquibaseUpdateListenerTest {
  private static final String URL = "jdbc:h2:mem:liquibaseUpdate;DB_CLOSE_DELAY=-1";

  @Test
  void updateEndResyncsTheDataSource() throws Exception {
    Project project = SampleProject.open();
    LocalDataSource dataSource = new LocalDataSource(URL, "sa", "");
    DataSourceStorage.getProjectStorage(project).addDataSource(dataSource);
    CustomDataStore store = new CustomDataStore("shop", "shop", new DbProperties(DbType.H2, URL, "org.h2.Driver"));
    try (Connection connection = DriverManager.getConnection(URL, "sa", "")) {
      connection.createStatement().execute("CREATE TABLE CUSTOMER (ID BIGINT PRIMARY KEY)");

      project.getMessageBus().syncPublisher(LiquibaseUpdateListener.TOPIC).processTerminated(store, new ProcessEvent(-1));
      assertEquals(List.of(), dataSource.getTableNames());

      project.getMessageBus().syncPublisher(LiquibaseUpdateListener.TOPIC).processTerminated(store, new ProcessEvent(0));
      assertEquals(List.of("CUSTOMER"), dataSource.getTableNames());
    }
  }
}
