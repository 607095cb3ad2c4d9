package com.intellij.jpb.liquibase.toolwindow.inspector.liquibase;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.ui.component.DbTypeField;
import com.intellij.jpa.jpb.model.ui.component.HasDbType;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseItem;
import com.intellij.jpb.ui.toolwindow.inspector.HasDataStoreField;
import com.intellij.liquibase.common.dom.DatabaseChangeLog;
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle;
import com.intellij.liquibase.common.util.SqlFileHelper;
import com.intellij.liquibase.database.DataSourcesKt;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import kotlin.Unit;
import liquibase.change.Change;
import liquibase.changelog.ChangeLogParameters;
import liquibase.changelog.ChangeSet;
import liquibase.database.Database;
import liquibase.database.core.DB2Database;
import liquibase.database.core.H2Database;
import liquibase.database.core.HsqlDatabase;
import liquibase.database.core.MSSQLDatabase;
import liquibase.database.core.MariaDBDatabase;
import liquibase.database.core.MySQLDatabase;
import liquibase.database.core.OracleDatabase;
import liquibase.database.core.PostgresDatabase;
import liquibase.database.jvm.JdbcConnection;
import liquibase.parser.core.xml.XMLChangeLogSAXParser;
import liquibase.resource.DirectoryResourceAccessor;
import liquibase.sql.Sql;
import liquibase.sqlgenerator.SqlGeneratorFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the DDL palette items in SQL files: the item's Liquibase dialog writes its change into a changelog in memory,
 * Liquibase turns the change into SQL for the chosen database type (over the connection of the data source the dialog
 * chose, if it chooses one), and the SQL goes into the file; a change Liquibase refuses is shown as an error. Also
 * chooses the database type the dialogs start with.
 */
@Service(Service.Level.PROJECT)
public final class SqlItemHelper {
  private static final String CHANGELOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                                          + "<databaseChangeLog xmlns=\"http://www.liquibase.org/xml/ns/dbchangelog\"\n"
                                          + "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
                                          + "    xsi:schemaLocation=\"http://www.liquibase.org/xml/ns/dbchangelog "
                                          + "http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-latest.xsd\">\n"
                                          + "</databaseChangeLog>\n";

  private final Project project;

  public SqlItemHelper(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull SqlItemHelper getInstance(@NotNull Project project) {
    return project.getService(SqlItemHelper.class);
  }

  /**
   * Selects the given type in the field; without one, the type last used for a DDL action in this project
   * (remembered in the project settings), if any.
   */
  public void selectDbType(@Nullable DbType dbType, @NotNull DbTypeField dbTypeField) {
    DbType selected = dbType;
    if (selected == null) {
      String lastId = project.getService(JpaBuddyIdeaProjectConfig.class).getDdlActionDbTypeId();
      for (int i = 0; lastId != null && i < dbTypeField.getItemCount(); i++) {
        DbType item = dbTypeField.getItemAt(i);
        if (item != null && lastId.equals(item.getId())) selected = item;
      }
    }
    if (selected != null) dbTypeField.setSelectedItem(selected);
  }

  /** Selects the type of the dialect of the SQL file in the selected editor; without one, the last used type. */
  public void selectDbTypeByFileDialect(@NotNull DbTypeField dbTypeField) {
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    PsiFile file = editor == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    SqlFileHelper helper = SqlFileHelper.getInstance();
    selectDbType(file == null || helper == null ? null : helper.getDbType(file), dbTypeField);
  }

  /** Opens the item's dialog and puts the SQL of the change it makes at the caret (or at the end of the file). */
  public void actionPerformed(@NotNull LiquibaseItem<?> item, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    XmlFileImpl changelogFile = new XmlFileImpl(project, new LightVirtualFile("changelog.xml", CHANGELOG));
    DomFileElement<DatabaseChangeLog> fileElement = DomManager.getDomManager(project).getFileElement(changelogFile, DatabaseChangeLog.class);
    if (fileElement == null) return;
    LiquibaseDialog dialog = item.createLiquibaseDialog(project, fileElement.getRootElement());
    DbTypeField dbTypeField = new DbTypeField(false);
    selectDbTypeByFileDialect(dbTypeField);
    if (dialog instanceof DbTypeFieldInitialize initialize) initialize.setDbTypeField(dbTypeField);
    if (dialog instanceof LiquibaseChangeSetDialog changeSetDialog && !(dialog instanceof HasDbType)) {
      changeSetDialog.setPostInitFormBuilderCallback(formBuilder -> {
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("db.type"), dbTypeField);
        return Unit.INSTANCE;
      });
    }
    dialog.init();
    dialog.setTitle(item.getCaptionWithCategory());
    if (!dialog.showAndGet()) return;

    DbType dbType = dialog instanceof HasDbType hasDbType ? hasDbType.getDbType() : dbTypeField.getSelectedItemTyped();
    if (dbType != null) project.getService(JpaBuddyIdeaProjectConfig.class).setDdlActionDbTypeId(dbType.getId());
    String sql;
    try {
      sql = toSql(changelogFile.getText(), database(dbType), dialog instanceof HasDataStoreField field ? dataSource(field) : null);
    }
    catch (IllegalStateException e) {
      Messages.showErrorDialog(project, e.getMessage(), item.getCaptionWithCategory());
      return;
    }
    if (sql.isEmpty()) return;
    Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
    if (document == null) return;
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    int offset = insertToCaretPosition && editor != null && editor.getDocument() == document
                 ? editor.getCaretModel().getOffset() : document.getTextLength();
    String before = offset > 0 && document.getText().charAt(offset - 1) != '\n' ? "\n" : "";
    WriteCommandAction.runWriteCommandAction(project, () -> {
      document.insertString(offset, before + sql);
      PsiDocumentManager.getInstance(project).commitDocument(document);
    });
  }

  /** The project's data source that is the same as the chosen store, else one of the store's own URL. */
  private @Nullable LocalDataSource dataSource(@NotNull HasDataStoreField field) {
    if (!(field.getSelectedDataSource() instanceof AbstractRdbmsStore store)) return null;
    return DataSourceStorage.getProjectStorage(project).getDataSources().stream().filter(source -> DataSourcesKt.isSame(source, store))
      .findFirst().orElse(new LocalDataSource(store.getDbProperties().getUrl(), null, null));
  }

  /**
   * The SQL statements of all changes of the changelog, each ending with its delimiter and a line break; with a data
   * source, Liquibase reads what it needs (e.g. the foreign keys to drop) over its connection.
   */
  private static String toSql(String changelogText, Database database, @Nullable LocalDataSource dataSource) {
    StringBuilder result = new StringBuilder();
    try (Connection connection = dataSource == null ? null
                                 : DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      if (connection != null) database.setConnection(new JdbcConnection(connection));
      Path dir = Files.createTempDirectory("sql-change");
      Files.writeString(dir.resolve("changelog.xml"), changelogText);
      try (DirectoryResourceAccessor accessor = new DirectoryResourceAccessor(dir.toFile())) {
        liquibase.changelog.DatabaseChangeLog changeLog =
          new XMLChangeLogSAXParser().parse("changelog.xml", new ChangeLogParameters(database), accessor);
        for (ChangeSet changeSet : changeLog.getChangeSets()) {
          for (Change change : changeSet.getChanges()) {
            for (Sql sql : SqlGeneratorFactory.getInstance().generateSql(change, database)) {
              result.append(sql.toSql()).append(sql.getEndDelimiter()).append('\n');
            }
          }
        }
      }
      finally {
        try (var files = Files.walk(dir)) {
          files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot make SQL of the change: " + e.getMessage(), e);
    }
    return result.toString();
  }

  private static Database database(@Nullable DbType dbType) {
    if (dbType == null) return new H2Database();
    return switch (dbType.getId()) {
      case "HSQL" -> new HsqlDatabase();
      case "POSTGRESQL" -> new PostgresDatabase();
      case "MYSQL" -> new MySQLDatabase();
      case "MARIADB" -> new MariaDBDatabase();
      case "SQL_SERVER" -> new MSSQLDatabase();
      case "ORACLE" -> new OracleDatabase();
      case "DB2" -> new DB2Database();
      default -> new H2Database();
    };
  }
}
