// Stand-in for the Liquibase plug-in's update action (RunLiquibaseUpdate): runs liquibase-core's update of the changelog
// against the project's (first) data source, the changelog's path taken from its source root, and then tells the update
// topic how the run ended (exit code 0, or 1 when the update failed), with the data source as a data store.
package com.intellij.liquibase.action;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.core.model.DbProperties;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.Scope;
import liquibase.analytics.configuration.AnalyticsArgs;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.DirectoryResourceAccessor;

import org.jetbrains.annotations.NotNull;

public final class RunLiquibaseUpdateAction extends AnAction {
  public RunLiquibaseUpdateAction() {
    super("Liquibase Update");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile changelog = e.getData(CommonDataKeys.VIRTUAL_FILE);
    if (project == null || changelog == null) return;
    String title = getTemplatePresentation().getText();
    List<LocalDataSource> dataSources = DataSourceStorage.getProjectStorage(project).getDataSources();
    if (dataSources.isEmpty() || dataSources.get(0).getUrl() == null) {
      Messages.showErrorDialog(project, "The project has no data source to update.", title);
      return;
    }
    LocalDataSource dataSource = dataSources.get(0);
    FileDocumentManager.getInstance().saveAllDocuments();
    VirtualFile root = ProjectFileIndex.getInstance(project).getSourceRootForFile(changelog);
    Path rootPath = (root != null ? root : changelog.getParent()).toNioPath();
    String path = rootPath.relativize(changelog.toNioPath()).toString().replace('\\', '/');
    int exitCode = 0;
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      // liquibase-core sends no usage data from here
      Scope.child(AnalyticsArgs.ENABLED.getKey(), false, () -> new Liquibase(path, new DirectoryResourceAccessor(rootPath),
        DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection))).update(new Contexts(), new LabelExpression()));
      Messages.showMessageDialog(project, "Updated " + dataSource.getUrl() + " from " + path + ".", title, Messages.getInformationIcon());
    }
    catch (Exception ex) {
      exitCode = 1;
      Messages.showErrorDialog(project, "Liquibase update of " + path + " failed: " + ex.getMessage(), title);
    }
    // A database of no type the plug-in knows is none of its data stores, so there is nobody to tell.
    DbType type = DataSourceLoader.Companion.dbTypeOf(dataSource.getUrl(), null);
    if (type == null) return;
    String name = dataSource.getName() != null ? dataSource.getName() : dataSource.getUrl();
    CustomDataStore store = new CustomDataStore(name, name, new DbProperties(type, dataSource.getUrl(), dataSource.getDriverClass()));
    project.getMessageBus().syncPublisher(LiquibaseUpdateListener.TOPIC).processTerminated(store, new ProcessEvent(exitCode));
  }
}
