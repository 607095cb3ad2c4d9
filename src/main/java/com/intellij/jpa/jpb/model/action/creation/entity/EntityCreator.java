package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpa.jpb.model.reference.TemplateHelper;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates entity, embeddable and mapped superclass classes from entity models: an empty class in the package
 * folder, then the class-level annotations, the attributes with their accessors, and what the project settings
 * ask for (serialVersionUID); the class is registered in the chosen persistence.xml.
 */
public class EntityCreator {
  public static final String COMMAND_NAME = "Create JPA Entity";

  private final Project project;

  public EntityCreator(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull EntityCreator getInstance(@NotNull Project project) {
    return new EntityCreator(project);
  }

  /** What a new entity is made from. */
  public interface EntityInfo {
    @NotNull String getClassName();

    @NotNull String getPackageName();

    @NotNull Entity.EntityType getEntityType();

    @Nullable Entity getParentEntity();
  }

  /** The file of a created entity and the files the creation changed. */
  public static final class EntityCreateResult {
    public final PsiClassOwner entity;
    public final PsiFile[] affectedFiles;
    private ReferenceType referenceType;

    public EntityCreateResult(@NotNull PsiClassOwner entity, PsiFile @NotNull [] affectedFiles) {
      this.entity = entity;
      this.affectedFiles = affectedFiles;
    }

    /** How a field that refers to the new entity is to be mapped (set by the quick fixes that create it). */
    public ReferenceType getReferenceType() {
      return referenceType;
    }

    public void setReferenceType(@Nullable ReferenceType referenceType) {
      this.referenceType = referenceType;
    }
  }

  /** The type of the id attribute of a new entity. */
  public enum IdType {
    LONG("Long", Datatypes.BasicDatatype.Long),
    INTEGER("Integer", Datatypes.BasicDatatype.Integer),
    UUID("UUID", Datatypes.BasicDatatype.UUID),
    STRING("String", Datatypes.BasicDatatype.String),
    EMBEDDED("Embedded (composite)", null);

    private final String caption;
    private final Datatypes.BasicDatatype dataType;

    IdType(String caption, Datatypes.BasicDatatype dataType) {
      this.caption = caption;
      this.dataType = dataType;
    }

    public @Nullable Datatypes.BasicDatatype getDataType() {
      return dataType;
    }

    public static @Nullable IdType getByDatatype(@Nullable Datatypes.BasicDatatype datatype) {
      if (datatype == null) return null;
      for (IdType type : values()) {
        if (type.dataType != null && type.dataType.getFqn().equals(datatype.getFqn())) return type;
      }
      return null;
    }

    @Override
    public String toString() {
      return caption;
    }
  }

  /**
   * A new entity model for the info: the kind, the parent, and for an entity with a table of its own (not a
   * single-table subclass) the table name generated from the class name.
   */
  public static @NotNull EntityModel createEntityModel(@NotNull Project project, @NotNull EntityInfo info) {
    EntityModel model = new EntityModel(info.getClassName(), info.getPackageName());
    Entity.EntityType type = info.getEntityType();
    model.setEntityType(type);
    Entity parent = info.getParentEntity();
    model.setParent(parent);
    if (type == Entity.EntityType.PERSISTENT) {
      Entity root = parent != null ? EntityDesignHelper.getHierarchyRoot(parent) : null;
      boolean sharesTable = root != null && root.isPersistentEntity()
                            && (root.getInheritanceType() == null || root.getInheritanceType() == Entity.InheritanceType.SINGLE_TABLE);
      if (!sharesTable) model.setTable(EntityDesignHelper.getInstance(project).generateTableName(info.getClassName()));
    }
    return model;
  }

  /**
   * Creates the class of the model in the directory (the package folders below it are made as needed) in the
   * given language (Java when null). Returns null when the language has no writer.
   */
  public @Nullable EntityCreateResult create(@Nullable PsiFile persistenceFile,
                                             @NotNull EntityModel model,
                                             @NotNull PsiDirectory directory,
                                             @Nullable SourceLanguage language) {
    Language lang = language != null ? language.getLanguage() : JavaLanguage.INSTANCE;
    TemplateHelper helper = TemplateHelper.Companion.getInstance(project, lang);
    if (helper == null) return null;
    PsiDirectory root = rootOf(directory, model.getPackageName());
    PsiClass psiClass = helper.createClass(model.getClassName(), StringUtil.notNullize(model.getPackageName()), root, project);
    if (psiClass == null) return null;
    EntityWriter writer = EntityWriter.getInstance(psiClass);
    if (writer == null) return null;

    writer.commitEntityToPsiWithoutAttribute(model, psiClass);
    if (JpaPluginProjectConfig.Companion.getInstance(project).getState().generateSerialVersionUID || model.isEmbeddable()) {
      addSerialVersionUID(helper, psiClass);
    }
    for (EntityAttribute attribute : new ArrayList<>(model.getAttributes())) {
      writer.addAttribute(model, psiClass, attribute, -1);
    }
    // a parent's equals and hashCode are inherited, not written again over the class's own fields
    if (model.hasEqualsAndHashCode() && (model.getParent() == null || !model.getParent().hasEqualsAndHashCode())) {
      addEqualsAndHashCode(helper, psiClass);
    }

    List<PsiFile> affected = new ArrayList<>();
    PsiFile file = psiClass.getContainingFile();
    affected.add(file);
    if (persistenceFile != null && model.getFqn() != null && registerInPersistenceUnit(persistenceFile, model.getFqn())) {
      affected.add(persistenceFile);
    }
    return new EntityCreateResult((PsiClassOwner)file, affected.toArray(PsiFile.EMPTY_ARRAY));
  }

  /**
   * The source root of a directory chosen for a package: the directory itself when it does not end with the
   * package's folders, else the directory above them.
   */
  private static @NotNull PsiDirectory rootOf(@NotNull PsiDirectory directory, @Nullable String packageName) {
    if (StringUtil.isEmpty(packageName)) return directory;
    List<String> parts = List.of(packageName.split("\\."));
    PsiDirectory current = directory;
    for (int i = parts.size() - 1; i >= 0; i--) {
      if (current == null || !parts.get(i).equals(current.getName())) return directory;
      current = current.getParentDirectory();
    }
    return current != null ? current : directory;
  }

  private static void addSerialVersionUID(@NotNull TemplateHelper helper, @NotNull PsiClass psiClass) {
    if (psiClass.findFieldByName("serialVersionUID", false) != null) return;
    helper.addInterfaceToClass(psiClass, "java.io.Serializable");
    PsiField field = com.intellij.psi.JavaPsiFacade.getElementFactory(psiClass.getProject())
      .createFieldFromText("private static final long serialVersionUID = " + serialNumber(psiClass) + "L;", psiClass);
    PsiElement added = helper.addFieldToClass(psiClass, field);
    if (added != null) helper.shortenReferences(added);
  }

  private static long serialNumber(@NotNull PsiClass psiClass) {
    String name = psiClass.getQualifiedName();
    return Math.abs((long)(name != null ? name.hashCode() : 1) * 31L + 7L);
  }

  /** equals() and hashCode() over the class's fields, as an embeddable id class needs them. */
  private static void addEqualsAndHashCode(@NotNull TemplateHelper helper, @NotNull PsiClass psiClass) {
    List<String> names = new ArrayList<>();
    for (PsiField field : psiClass.getFields()) {
      if (!field.hasModifierProperty(com.intellij.psi.PsiModifier.STATIC)) names.add(field.getName());
    }
    String name = psiClass.getName();
    StringBuilder equals = new StringBuilder("@java.lang.Override\npublic boolean equals(java.lang.Object o) {\n")
      .append("if (this == o) return true;\n")
      .append("if (o == null || getClass() != o.getClass()) return false;\n")
      .append(name).append(" that = (").append(name).append(") o;\nreturn ");
    if (names.isEmpty()) equals.append("true");
    for (int i = 0; i < names.size(); i++) {
      if (i > 0) equals.append("\n&& ");
      equals.append("java.util.Objects.equals(").append(names.get(i)).append(", that.").append(names.get(i)).append(")");
    }
    equals.append(";\n}");
    String hashCode = "@java.lang.Override\npublic int hashCode() {\nreturn java.util.Objects.hash(" + String.join(", ", names) + ");\n}";
    helper.shortenReferences(psiClass.add(helper.createMethodFromText(equals.toString(), psiClass)));
    helper.shortenReferences(psiClass.add(helper.createMethodFromText(hashCode, psiClass)));
  }

  /** Adds {@code <class>fqn</class>} to the first persistence unit of the persistence.xml, unless it is there. */
  private static boolean registerInPersistenceUnit(@NotNull PsiFile persistenceFile, @NotNull String fqn) {
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(persistenceFile.getProject());
    Document document = documentManager.getDocument(persistenceFile);
    if (document == null) return false;
    String text = document.getText();
    int unitEnd = text.indexOf("</persistence-unit>");
    if (unitEnd < 0 || text.substring(0, unitEnd).contains("<class>" + fqn + "</class>")) return false;
    int lineStart = text.lastIndexOf('\n', unitEnd - 1) + 1;
    String indent = text.substring(lineStart, unitEnd).isBlank() ? text.substring(lineStart, unitEnd) : "";
    document.insertString(lineStart, indent + "    <class>" + fqn + "</class>\n");
    documentManager.commitDocument(document);
    return true;
  }
}
