/*
 * Builds a Hibernate Envers revision entity. The companion's createRevisionEntityModel prepares a
 * persistent entity model flagged as a revision entity. EntityCreator turns that model into a
 * class, and the class is then annotated with @RevisionEntity, which may name a listener class.
 * Both createRevisionEntity overloads end in createRevisionEntityClass. It runs directly if write
 * access is already held; otherwise it runs inside a named write command with global undo. When
 * the listener is a NewClassModel, that class is generated first through TemplateHelper, using
 * stub method text from the overridable getMethodsText.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.ClassModel
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.NewClassModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

/**
 * A language service: the companion is its provider and also holds the default names and types and
 * the model builder, which need no instance.
 */
open class RevisionEntityCreator : HLanguageService {

  companion object : HLanguageService.Provider<RevisionEntityCreator>(RevisionEntityCreator::class.java) {
    const val DEFAULT_CLASS_NAME = "CustomRevisionEntity"
    const val DEFAULT_TABLE_NAME = "revinfo"

    /**
     * Defaults offered to callers: a long revision timestamp and an int revision number named id,
     * stored in a revinfo table.
     */
    val DEFAULT_REV_TIMESTAMP_TYPE: Datatypes.BasicDatatype = Datatypes.BasicDatatype.PLong
    const val DEFAULT_REV_TIMESTAMP_NAME = "timestamp"

    val DEFAULT_REV_NUMBER_TYPE: Datatypes.BasicDatatype = Datatypes.BasicDatatype.PInt
    const val DEFAULT_REV_NUMBER_NAME = "id"

    /**
     * With a parent entity, the new model only points at that parent and gets no attributes of its
     * own. Without one, it gets exactly two attributes: an id-flagged revision number and a
     * mandatory revision timestamp, each with a column name from EntityDesignHelper.
     */
    fun createRevisionEntityModel(className: String, packageName: String, tableName: String, revNumberType: Datatype, revNumberName: String, revTimestampType: Datatype, revTimestampName: String, parent: Entity?, project: Project): EntityModel {
      val entityModel = EntityModel(className, packageName)
      entityModel.isPersistentEntity = true
      entityModel.isRevisionEntity = true
      entityModel.table = tableName
      entityModel.isImmutable
      if (parent != null)
        entityModel.parent = parent
      else {
        val revisionNumberAttributeModel = EntityAttributeModel(revNumberName, revNumberType, EntityAttribute.MappingType.DATATYPE)
        revisionNumberAttributeModel.isId = true
        // The column name is generated from the attribute model itself, so it is computed only
        // after the name and type are set.
        revisionNumberAttributeModel.columnPhysical = EntityDesignHelper.getInstance(project).generateAttributeColumnName(revisionNumberAttributeModel)
        revisionNumberAttributeModel.isRevisionNumber = true
        val revisionTimestampAttributeModel = EntityAttributeModel(revTimestampName, revTimestampType, EntityAttribute.MappingType.DATATYPE)
        revisionTimestampAttributeModel.isRevisionTimestamp = true
        revisionTimestampAttributeModel.columnPhysical = EntityDesignHelper.getInstance(project).generateAttributeColumnName(revisionTimestampAttributeModel)
        revisionTimestampAttributeModel.setMandatory(true)

        entityModel.setAttributes(listOf(revisionNumberAttributeModel, revisionTimestampAttributeModel))
      }

      return entityModel
    }
  }

  /**
   * Convenience overload: builds the model from the given parts, then takes the same path as the
   * model-based overload.
   */
  fun createRevisionEntity(className: String, packageName: String, tableName: String, revNumberType: Datatype, revNumberName: String, revTimestampType: Datatype, revTimestampName: String, parent: Entity?, directory: PsiDirectory, revListener: ClassModel?, language: SourceLanguage, project: Project): PsiClass? {
    val entityModel = createRevisionEntityModel(className, packageName, tableName, revNumberType, revNumberName, revTimestampType, revTimestampName, parent, project)

    return createRevisionEntity(entityModel, directory, revListener, language, project)
  }

  /**
   * PSI changes need write access. If the caller already holds it, the class is created in place.
   * Otherwise the work runs as one named command with global undo, so the entity and listener
   * files are undone together.
   */
  fun createRevisionEntity(entityModel: EntityModel, directory: PsiDirectory, revListener: ClassModel?, language: SourceLanguage, project: Project): PsiClass? {
    val application = ApplicationManager.getApplication()
    return if (application.isWriteAccessAllowed) {
      createRevisionEntityClass(entityModel, directory, revListener, language, project)
    } else {
      WriteCommandAction.writeCommandAction(project).withName(EntityCreator.COMMAND_NAME).withGlobalUndo().compute<PsiClass, Throwable> {
        createRevisionEntityClass(entityModel, directory, revListener, language, project)
      }
    }
  }

  /**
   * Gives up silently when the language has no TemplateHelper or the class cannot be created. A
   * method whose text fails to parse or insert is skipped, and the remaining methods are still
   * added.
   */
  private fun createRevisionListenerClass(revListener: NewClassModel, revisionEntityFqn: String, project: Project, language: SourceLanguage) {
    val templateHelper = TemplateHelper.getInstance(project, language.language) ?: return
    val revListenerClass = templateHelper.createClass(revListener.className, revListener.packageName, revListener.getRootDirectory(), project) ?: return
    // With no explicit parent, the listener implements the plain Envers RevisionListener.
    val revListenerParent = revListener.parentFqn ?: "org.hibernate.envers.RevisionListener"
    templateHelper.addSuperclass(revListenerClass, revListenerParent)
    getMethodsText(revisionEntityFqn, revListenerParent).forEach {
      val method = templateHelper.createMethodFromText(it, revListenerClass) ?: return@forEach
      val createdMethod = templateHelper.addElementToClass(revListenerClass, method, 0) ?: return@forEach
      templateHelper.shortenReferences(createdMethod)
    }
  }

  /**
   * Returns null if entity creation produced no class. Otherwise it returns the first class in the
   * created file, even when the annotation could not be added.
   */
  private fun createRevisionEntityClass(entityModel: EntityModel, directory: PsiDirectory, revListener: ClassModel?, language: SourceLanguage, project: Project): PsiClass? {
    val entityCreator = EntityCreator(project)
    val entity = entityCreator.create(null, entityModel, directory, language)
    val entityClass = entity?.entity?.classes?.firstOrNull()
    var revEntity: AnnotationInfo
    if (revListener is NewClassModel) {
      // The listener is created before the annotation refers to it. The revision entity FQN is,
      // for example, "org.example" + "." + "CustomRevisionEntity"; with an empty package it is
      // just the class name.
      createRevisionListenerClass(revListener, (if (entityModel.getPackageName().isNotEmpty()) entityModel.getPackageName() + "." else "") + entityModel.className, project, language)
    }

    // A bare @RevisionEntity is used when there is no listener. Otherwise the listener's class
    // literal is the value, e.g. package "org.example" and class "AuditListener" give
    // org.example.AuditListener.class.
    if (revListener == null)
      revEntity = AnnotationInfo("org.hibernate.envers.RevisionEntity")
    else
      revEntity = AnnotationInfo("org.hibernate.envers.RevisionEntity", AnnotationInfo.ClassValueAttribute((if (revListener.packageName.isNotEmpty()) revListener.packageName + "." else "") + revListener.className + getClassAccessElement()))

    val templateHelper = TemplateHelper.getInstance(project, language.language)
    if (entityClass != null) {
      // If UAST conversion or appender lookup fails, the class is returned without the annotation.
      val uEntityClass = entityClass.toUElement(UDeclaration::class.java) ?: return entityClass
      val annotationAdder = AnnotationAppender.getInstance(entityClass) ?: return entityClass
      val annotationList = annotationAdder.append(uEntityClass, arrayOf(revEntity), false)
      // Turns the fully qualified annotation names into short names with imports.
      annotationList?.forEach {
        templateHelper?.shortenReferences(it)
      }
    }

    return entityClass
  }

  /**
   * Returns Java method text that casts revisionEntity to the revision entity type. newRevision is
   * always included. entityChanged is added only when the parent FQN is exactly
   * EntityTrackingRevisionListener, so a subclass of it does not match.
   */
  protected open fun getMethodsText(revisionEntityFqn: String, parentFqn: String): List<String> {
    val methods = mutableListOf<String>()
    methods.add(
      """@Override public void newRevision(Object revisionEntity) {
$revisionEntityFqn customRevisionEntity =  ($revisionEntityFqn) revisionEntity;
        // TODO ("Not yet implemented")
}"""
    )
    if (parentFqn == "org.hibernate.envers.EntityTrackingRevisionListener") {
      methods.add(
        """@Override
public void entityChanged(Class entityClass, String entityName, Object entityId, org.hibernate.envers.RevisionType revisionType, Object revisionEntity) {
$revisionEntityFqn customRevisionEntity = ($revisionEntityFqn) revisionEntity;
        // TODO ("Not yet implemented")
}"""
      )
    }

    return methods
  }

  /**
   * Suffix that makes the listener name a Java class literal in the annotation value; open so
   * another language can supply its own form.
   */
  protected open fun getClassAccessElement() = ".class"

  protected open fun addMethodToClass(psiClass: PsiClass, psiElement: PsiElement): PsiElement? {
    return psiClass.add(psiElement)
  }
}
