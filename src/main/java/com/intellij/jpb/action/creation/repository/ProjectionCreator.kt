/*
 * Creates a Spring projection type from a language-specific file template, then lets a subclass
 * fill it. The template gets the projection's name, package and a class comment built from the
 * configured projection comment. It is created in the target directory, and the first class of the
 * resulting file goes to initSpringProjectionClass before being returned. An exception during
 * creation or filling is posted as an ExceptionEvent and yields null; so does a created file that
 * does not own classes.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.util.JpaCommentUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory

abstract class ProjectionCreator : HLanguageService {
    fun createProjection(projection: RepositoryCreator.Projection, targetDirectory: PsiDirectory): PsiClass? {
        val project = targetDirectory.project
        val fileTemplateManager = FileTemplateManager.getInstance(project)
        val properties = fileTemplateManager.defaultProperties
        properties.setProperty("NAME", projection.className)
        properties.setProperty("PACKAGE_NAME", projection.packageName)
        properties.setProperty("CLASS_JAVA_DOC", JpaCommentUtils.completeClassCommentText(
            project,
            projection.entityFqn,
            JpaPluginProjectConfig.getInstance(project).state.projectionClassComment
        ))
        // The template is looked up by the subclass's name, for example
        // com.intellij.jpb.NewInterface.java for Java.
        val template = fileTemplateManager.getJ2eeTemplate(getTemplateName())
        return try {
            val psiElement = FileTemplateUtil.createFromTemplate(template, projection.className, properties, targetDirectory)
            val psiFile = (psiElement.containingFile as? PsiClassOwner) ?: return null
            // Takes the first class of the created file, so the template must produce at least one
            // class.
            val projectionClass = psiFile.classes[0]
            initSpringProjectionClass(projectionClass, projection, project)
            projectionClass
        } catch (e: Exception) {
            ExceptionEvent("Exception while trying to create spring projection: '${projection.className}'", e).post(project)
            null
        }
    }

    abstract fun initSpringProjectionClass(
        projectionClass: PsiClass,
        projection: RepositoryCreator.Projection,
        project: Project
    )

    abstract fun getTemplateName(): String
}
