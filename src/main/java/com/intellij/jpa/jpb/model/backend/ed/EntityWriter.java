package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService;
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes entity and attribute models back into the code of an entity class. One implementation per source
 * language, found through {@link #getInstance(PsiElement)} by the language of the element. All methods change
 * PSI and must run in a write command.
 */
public abstract class EntityWriter implements HLanguageService {

  /**
   * The writer for the language of the element (its class, field or annotation); null for no element or a
   * language without a writer.
   */
  public static EntityWriter getInstance(@Nullable PsiElement element) {
    return element == null ? null : LanguageServiceManager.getService(element, EntityWriter.class);
  }


  /**
   * Adds an attribute to the entity class: the field with its mapping annotations and, when the class is written
   * with accessors, its getter and setter. {@code offset} is a text offset in the class the field should go at;
   * -1 puts it after the last field. Returns the added field.
   */
  public abstract @Nullable PsiElement addAttribute(@NotNull Entity entity,
                                                   @NotNull PsiClass psiClass,
                                                   @NotNull EntityAttribute attribute,
                                                   int offset);

  /**
   * Adds the attribute's field with its mapping annotations at {@code offset} (-1: after the last field) and
   * nothing else. Returns the field.
   */
  public abstract @Nullable PsiElement doAddAttribute(@NotNull Entity entity,
                                                     @NotNull PsiClass psiClass,
                                                     @NotNull EntityAttribute attribute,
                                                     int offset);

  public void commitAttributeToPsi(@Nullable Entity entity, @NotNull EntityAttribute attribute, @NotNull PsiElement member) {
    commitAttributeToPsi(entity, attribute, member, false);
  }

  /**
   * Writes the attribute model to the existing member: its mapping annotations are brought in line with the
   * model (added, changed, removed), and the member is renamed when the model's name differs. With
   * {@code updateType} the declared type is rewritten from the model too. {@code entity} is the entity of the
   * member (found from the member's class when null).
   */
  public abstract void commitAttributeToPsi(@Nullable Entity entity,
                                            @NotNull EntityAttribute attribute,
                                            @NotNull PsiElement member,
                                            boolean updateType);

  /**
   * Writes the whole entity model: the class-level annotations, then the attributes: those of the model are
   * committed (or added when the class has no such member yet), and members whose attribute is no longer in
   * the model are deleted with their accessors.
   */
  public abstract void commitEntityToPsi(@NotNull Entity entity, @NotNull PsiClass psiClass);

  /**
   * Writes the class-level part of the entity model (entity kind, table, indexes and constraints, inheritance,
   * discriminator, named queries, sequence generator, Lombok and audit annotations, parent class) and leaves
   * the attributes alone.
   */
  public abstract void commitEntityToPsiWithoutAttribute(@NotNull Entity entity, @NotNull PsiClass psiClass);

  /**
   * Sets one attribute of an annotation. {@code value} is source text of an expression when {@code isExpression}
   * (a qualified enum constant, a class literal, ...), else a string written as a literal; null removes the
   * attribute.
   */
  public abstract void setAnnotationValue(@NotNull PsiAnnotation annotation,
                                          @NotNull String attributeName,
                                          @Nullable String value,
                                          boolean isExpression);

  /** Sets (or, for an empty name, removes) the table name of the entity. */
  public abstract void setTableName(@NotNull Entity entity, @Nullable String tableName);

  /** Sets (or, for an empty name, removes) the JPA entity name (@Entity(name = ...)). */
  public abstract void setEntityName(@NotNull Entity entity, @Nullable String entityName);

  /** Adds a listener class to the entity's @EntityListeners, creating the annotation when needed (nothing without a class). */
  public abstract void addEntityListener(@Nullable PsiClass entityClass, @NotNull String listenerFqn);

  /**
   * Rewrites the @SequenceGenerator with the generator's name, wherever in the class (or its members) it is
   * declared.
   */
  public abstract void updateSequenceGeneratorAnnotation(@NotNull SequenceGenerator generator,
                                                         @Nullable PsiClass psiClass,
                                                         @Nullable Module module);
}
