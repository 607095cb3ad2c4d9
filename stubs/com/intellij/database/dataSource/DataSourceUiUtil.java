// Stand-in for the Database plug-in's DataSourceUiUtil: a manual synchronization reads the data source's tables
// of its default schema from the database over JDBC.
package com.intellij.database.dataSource;

import com.intellij.database.util.LoaderContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DataSourceUiUtil {
  private DataSourceUiUtil() {
  }

  public static void performManualSyncTask(@NotNull LoaderContext loader) {
    LocalDataSource dataSource = loader.getDataSource();
    if (dataSource.getUrl() == null) return;
    // This stub reads only the table names of the default schema, while the Database plug-in's
    // synchronization introspects the whole model, columns included.
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
         ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%", new String[]{"TABLE"})) {
      List<String> names = new ArrayList<>();
      while (tables.next()) names.add(tables.getString("TABLE_NAME"));
      dataSource.setTableNames(names);
    }
    catch (SQLException e) {
      throw new IllegalStateException("Cannot synchronize " + dataSource.getUrl(), e);
    }
  }
}
