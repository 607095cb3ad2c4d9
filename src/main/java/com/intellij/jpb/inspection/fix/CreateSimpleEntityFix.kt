/*
 * Base quick fix that creates an entity class named after the reference text, in the package and
 * directory of the referring file. It builds an entity description and turns it into a model.
 * Inside one named write command it creates the class, imports it into a Java file and sets the
 * reference type chosen by the subclass. Subclasses supply the entity kind and that default
 * reference type.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator.EntityCreateResult
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator.EntityInfo
import com.intellij.jpa.jpb.model.action.creation.entity.ReferenceType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.Entity.EntityType
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiReference
import com.intellij.psi.codeStyle.JavaCodeStyleSettings
import com.intellij.psi.impl.source.codeStyle.ImportHelper

abstract class CreateSimpleEntityFix(ref: PsiReference) : AbstractCreateEntityFix(ref) {
  override fun createEntity(project: Project, element: PsiElement, file: PsiFile): EntityCreateResult? {
    val containingDirectory = file.containingDirectory
    // The new entity has no parent, and its name comes straight from the reference element's text.
    val entityInfo = object : EntityInfo {
      override fun getParentEntity(): Entity? {
        return null
      }

      override fun getClassName(): String {
        return element.text
      }

      override fun getPackageName(): String {
        // Throws if the directory maps to no package.
        return JavaDirectoryService.getInstance().getPackage(containingDirectory)?.qualifiedName!!
      }

      override fun getEntityType(): EntityType {
        return this@CreateSimpleEntityFix.entityType
      }
    }
    val entityModel: EntityModel = EntityCreator.createEntityModel(project, entityInfo)
    return WriteCommandAction.writeCommandAction(project)
      .withName(JpaBuddyBundle.message("command.name.create", entityModel.name))
      .compute<EntityCreateResult?, RuntimeException?> {
        val createdEntity = EntityCreator.getInstance(project)
          .create(null, entityModel, containingDirectory, SourceLanguage.from(file.language))
        // For non-Java files, or when no class is produced, the command returns null.
        if (createdEntity != null && file is PsiJavaFile) {
          val classes = createdEntity.entity.classes
          if (classes.isNotEmpty()) {
            // The first generated class is imported into the referring file so that the reference
            // can resolve.
            ImportHelper(JavaCodeStyleSettings.getInstance(file)).addImport(file, classes[0])
            createdEntity.setReferenceType(getDefaultReferenceType())
            return@compute createdEntity
          }
        }
        null
      }
  }

  /**
   * The kind of entity to generate, for example MAPPED_SUPERCLASS in the mapped-superclass fix.
   */
  protected abstract val entityType: EntityType
  abstract fun getDefaultReferenceType(): ReferenceType?
}
