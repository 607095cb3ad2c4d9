/*
 * Registers a file template group in the IDE's template settings and names every template this
 * plugin uses. The template names end in an extension because createDescriptor resolves the file
 * type, and so the icon, from that name. Only the two entity templates are put in the group the
 * IDE lists. The other names and the attribute keys are string constants for code that looks
 * templates up by name.
 */
package com.intellij.jpb.generator;

import com.intellij.icons.AllIcons;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.fileTypes.FileTypeManager;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JpaTemplateGroup implements FileTemplateGroupDescriptorFactory {

  /**
   * Java and Kotlin variants of the JPA entity template, the only two listed in the descriptor
   * group.
   */
  public static final String ENTITY_JAVA = "com.intellij.jpb.JpaEntity.java";
  public static final String ENTITY_KOTLIN = "com.intellij.jpb.JpaEntity.kt";

  public static final String REPOSITORY_KOTLIN = "com.intellij.jpb.JpaRepository.kt";
  public static final String REPOSITORY_JAVA = "com.intellij.jpb.JpaRepository.java";

  public static final String JPA_CONVERTER_JAVA = "com.intellij.jpb.JpaConverter.java";
  public static final String JPA_CONVERTER_KOTLIN = "com.intellij.jpb.JpaConverter.kt";

  public static final String HIBERNATE_BASIC_TYPE_JAVA = "com.intellij.jpb.BasicType.java";
  public static final String HIBERNATE_BASIC_TYPE_DESCRIPTOR_JAVA = "com.intellij.jpb.BasicTypeDescriptor.java";
  public static final String HIBERNATE_BASIC_TYPE_KOTLIN = "com.intellij.jpb.BasicType.kt";
  public static final String HIBERNATE_BASIC_TYPE_DESCRIPTOR_KOTLIN = "com.intellij.jpb.BasicTypeDescriptor.kt";

  /**
   * Liquibase changelog templates, one for each supported format, with the format told apart by
   * extension.
   */
  public static final String LIQUIBASE_CHANGE_LOG_XML = "com.intellij.jpb.JpaLiquibaseChangeLog.xml";
  public static final String LIQUIBASE_CHANGE_LOG_SQL = "com.intellij.jpb.JpaLiquibaseChangeLog.sql";
  public static final String LIQUIBASE_CHANGE_LOG_YAML = "com.intellij.jpb.JpaLiquibaseChangeLog.yaml";
  public static final String LIQUIBASE_CHANGE_LOG_JSON = "com.intellij.jpb.JpaLiquibaseChangeLog.json";

  /**
   * Flyway templates, covering a plain SQL migration script and Java or Kotlin migrations and
   * callbacks.
   */
  public static final String FLYWAY_MIGRATION_SCRIPT = "com.intellij.jpb.FlywayMigrationScript.sql";
  public static final String FLYWAY_CALLBACK_JAVA = "com.intellij.jpb.FlywayCallback.java";
  public static final String FLYWAY_CALLBACK_KOTLIN = "com.intellij.jpb.FlywayCallback.kt";
  public static final String FLYWAY_MIGRATION_JAVA = "com.intellij.jpb.FlywayMigration.java";
  public static final String FLYWAY_MIGRATION_KOTLIN = "com.intellij.jpb.FlywayMigration.kt";

  /**
   * Templates for generic class shapes: classes, interfaces, Java records and Kotlin abstract or
   * data classes.
   */
  public static final String ABSTRACT_CLASS_KOTLIN = "com.intellij.jpb.AbstractClassKotlin.kt";
  public static final String NEW_CLASS_JAVA = "com.intellij.jpb.NewClass.java";
  public static final String NEW_RECORD_JAVA = "com.intellij.jpb.NewRecord.java";
  public static final String NEW_CLASS_KOTLIN = "com.intellij.jpb.NewClass.kt";
  public static final String NEW_DATA_CLASS_KOTLIN = "com.intellij.jpb.NewDataClass.kt";
  public static final String NEW_INTERFACE_JAVA = "com.intellij.jpb.NewInterface.java";
  public static final String NEW_INTERFACE_KOTLIN = "com.intellij.jpb.NewInterface.kt";

  /**
   * Names of template attributes, as distinct from template names. They carry a class Javadoc text
   * and a nested-class flag into template rendering.
   */
  public static final String CLASS_JAVA_DOC_ATTR = "CLASS_JAVA_DOC";
  public static final String IS_NESTED_CLASS_ATTR = "IS_NESTED_CLASS";

  /**
   * The group title comes from the bundle and uses a folder icon, with the Java entity template
   * listed before the Kotlin one.
   */
  @Override
  public FileTemplateGroupDescriptor getFileTemplatesDescriptor() {
    return new FileTemplateGroupDescriptor(JpaBuddyBundle.message("jpaBuddy.title"), AllIcons.Nodes.Folder,
            createDescriptor(ENTITY_JAVA),
            createDescriptor(ENTITY_KOTLIN));
  }

  /**
   * The icon comes from the file type the file type manager resolves for the name's extension, so
   * a ".kt" name picks up the Kotlin file type icon when that type is registered.
   */
  @Contract("_ -> new")
  private static FileTemplateDescriptor createDescriptor(@NonNls @NotNull String fileName) {
    return new FileTemplateDescriptor(fileName, FileTypeManager.getInstance().getFileTypeByFileName(fileName).getIcon());
  }
}
