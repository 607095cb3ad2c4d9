package com.intellij.jpa.jpb.model.config;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The project's settings for generated code: DTO, projection, repository and mapper naming, and how
 * existing DTOs and projections are recognised. Public fields, so that the state is stored as it is.
 */
public class ProjectState {
  public boolean useLazyOnToOneAssociations = true;
  public boolean generateSerialVersionUID = false;

  public String dtoClassNamePostfix = "Dto";
  /** A {@link SerializableType} ordinal. */
  public int dtoSerializableType = SerializableType.Serializable.ordinal();
  public boolean useLombokDto = false;
  /** The class comment of a new DTO; {@code ${ENTITY_FQN}} stands for the entity's qualified name. */
  public String dtoClassComment = "DTO for {@link ${ENTITY_FQN}}";
  /** Finds the entity of a DTO in its class comment: the named group "entity". */
  public String dtoCommentRegexp = "DTO for \\{@link (?<entity>.*)\\}";
  /** Finds the entity of a DTO in its class name: the named group "entity". */
  public String dtoNamePatternRegexp = "(?<entity>.*)Dto";

  public String entityViewClassNamePostfix = "View";

  public String projectionClassNamePostfix = "Info";
  public String projectionClassComment = "Projection for {@link ${ENTITY_FQN}}";
  public String projectionCommentRegexp = "Projection for \\{@link (?<entity>.*)\\}";
  public String projectionNamePatternRegexp = "(?<entity>.*)Info";

  public String repositoryClassNamePostfix = "Repository";
  /** {@link RepositoryConditionType} ordinals, separated by ", ". */
  public String repositoryEqualityConditionTypes = RepositoryConditionType.ordinals(RepositoryConditionType.NONE, RepositoryConditionType.IS, RepositoryConditionType.EQUALS);
  public String repositoryVerbConditionTypes = RepositoryConditionType.ordinals(RepositoryConditionType.SIMPLE, RepositoryConditionType.ING_POSTFIX, RepositoryConditionType.IS_ING);
  public String repositoryOtherConditionTypes = RepositoryConditionType.ordinals(RepositoryConditionType.SIMPLE, RepositoryConditionType.IS);

  /** Mapper method names; {@code ${DTO_NAME}} and {@code ${ENTITY_NAME}} stand for the class names. */
  public String mapperMethodToEntityPattern = "toEntity";
  public String mapperMethodToDtoPattern = "toDto";
  public String mapperMethodUpdatePattern = "partialUpdate";
  public MappingCollectionMethodNamingStrategy mappingCollectionMethodNamingStrategy = MappingCollectionMethodNamingStrategy.PLURAL;

  /**
   * Whether a new DTO implements Serializable, and with a serialVersionUID. Stored by ordinal.
   */
  public enum SerializableType {
    Serializable("Serializable"),
    SerializableWithVersionUID("Serializable with serialVersionUID"),
    NoSerializable("Not serializable");

    private final String caption;

    SerializableType(String caption) {
      this.caption = caption;
    }

    @Override
    public String toString() {
      return caption;
    }
  }

  /**
   * How a condition is written in a derived repository method name. A name is built as
   * property + prefix + keyword + postfix, e.g. "Description" + "Is" + "Contain" + "ing". Stored by
   * ordinal.
   */
  public enum RepositoryConditionType {
    /** No keyword at all: findByFirstName. */
    NONE("No keyword", "", ""),
    /** findByFirstNameIs, countByAgeIsBetween. */
    IS("Is", "Is", ""),
    /** findByFirstNameEquals. */
    EQUALS("Equals", "Equals", ""),
    /** findAllByDescriptionContains, countByAgeBetween. */
    SIMPLE("Simple form", "", "s"),
    /** findAllByDescriptionContaining. */
    ING_POSTFIX("-ing form", "", "ing"),
    /** findAllByDescriptionIsContaining. */
    IS_ING("Is and -ing form", "Is", "ing");

    private final String caption;
    private final String prefix;
    private final String postfix;

    RepositoryConditionType(String caption, String prefix, String postfix) {
      this.caption = caption;
      this.prefix = prefix;
      this.postfix = postfix;
    }

    public String getCaption() {
      return caption;
    }

    public String getPrefix() {
      return prefix;
    }

    public String getPostfix() {
      return postfix;
    }

    /**
     * The type shown with this caption.
     *
     * @throws IllegalArgumentException if no type has it
     */
    public static @NotNull RepositoryConditionType getByCaption(String caption) {
      for (RepositoryConditionType type : values()) {
        if (type.caption.equals(caption)) return type;
      }
      throw new IllegalArgumentException("No repository condition type with caption " + caption);
    }

    @Override
    public String toString() {
      return caption;
    }

    private static String ordinals(RepositoryConditionType... types) {
      StringBuilder result = new StringBuilder();
      for (RepositoryConditionType type : types) {
        if (result.length() > 0) result.append(", ");
        result.append(type.ordinal());
      }
      return result.toString();
    }
  }

  /**
   * How the name of a mapper method that maps collections is made from the single-object name.
   */
  public enum MappingCollectionMethodNamingStrategy {
    /** toDto becomes toDtos. */
    PLURAL("mapper.naming.options.plural", "toDtos(List<Person> people)"),
    /** toDto stays toDto. */
    LIKE_SINGLE("mapper.naming.options.singular", "toDto(List<Person> people)"),
    /** toDto becomes toDtoList. */
    COLLECTION_TYPE("mapper.naming.options.collection", "toDtoList(List<Person> people)");

    private final String captionKey;
    private final String example;

    MappingCollectionMethodNamingStrategy(String captionKey, String example) {
      this.captionKey = captionKey;
      this.example = example;
    }

    public String getCaption() {
      return JpaModelBundle.message(captionKey);
    }

    public String getExample() {
      return example;
    }
  }
}
