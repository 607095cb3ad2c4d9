/*
 * Generates a Hibernate event listener class from a Kotlin or Java template. createFile fills the
 * template properties with the model's class name and package, then creates the class inside one
 * write command and passes it to initHibernateEventFile. That step opens the new file and adds one
 * interface per chosen event. It then implements their methods, inserts entity casts, optionally
 * adds a logger and shortens references. Subclasses supply the language-specific cast expression,
 * cast insertion and logger code.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.PsiNavigateUtil
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

abstract class HibernateEventCreator(val project: Project) : HLanguageService {

    /**
     * The constants name the SLF4J types used for the logger and the three event getters that
     * castEventToEntity searches for.
     */
    companion object: HLanguageService.Provider<HibernateEventCreator>(HibernateEventCreator::class.java) {
        const val SLF4J_LOGGER_FQN = "org.slf4j.Logger"
        const val SLF4J_LOGGER_FACTORY_FQN = "org.slf4j.LoggerFactory"
        const val GET_ENTITY = "getEntity"
        const val GET_OBJECT = "getObject"
        const val GET_AFFECTED_OWNER_OR_NULL = "getAffectedOwnerOrNull"
    }

    fun createFile(
        model: HibernateEventModel,
        targetDirectory: PsiDirectory,
        generationLanguage: SourceLanguage
    ): PsiFile? {
        val templateManager = FileTemplateManager.getInstance(project)
        // These properties are passed to createFromTemplate below, giving the template the class
        // name, the package and an empty class Javadoc.
        val prop = templateManager.defaultProperties
        prop.setProperty(FileTemplate.ATTRIBUTE_NAME, model.className)
        prop.setProperty(FileTemplate.ATTRIBUTE_PACKAGE_NAME, model.packageName)
        prop.setProperty("CLASS_JAVA_DOC", "")
        // Template creation and all later PSI edits run in one write command, and its result,
        // possibly null, is what createFile returns.
        return WriteCommandAction.runWriteCommandAction(project, Computable {
            val template = templateManager.getJ2eeTemplate(getNewClassTemplate(generationLanguage))
            val element = FileTemplateUtil.createFromTemplate(template, model.className, prop, targetDirectory)
            initHibernateEventFile(element, model)
        })
    }

    /**
     * Returns null when there is no template helper, no class in the file or no editor for it. It
     * also returns null when implementing methods throws NoClassDefFoundError, after still
     * shortening references.
     */
    protected open fun initHibernateEventFile(element: PsiElement, model: HibernateEventModel): PsiFile? {
        val templateHelper = TemplateHelper.getInstance(element) ?: return null
        val psiFile = element.containingFile
        val psiClass = templateHelper.getClass(psiFile) ?: return null

        // template helper functions work with current file, that is why it is necessary to navigate to a new file
        PsiNavigateUtil.navigate(psiFile)
        // implementMethods below takes this editor, so without an editor for the new file the
        // class is left as the bare template output.
        val editor = element.findExistingEditor() ?: return null

        // add interface
        model.events.forEach {
            // Interfaces must be added before implementMethods runs, so that their methods are
            // there to be implemented.
            templateHelper.addInterfaceToClass(psiClass, it.fqn)
        }

        // implement methods
        try {
            templateHelper.implementMethods(psiClass, editor)
        } catch (e: NoClassDefFoundError) {
            templateHelper.shortenReferences(psiClass)
            return null
        }

        // add casting event to entity if possible
        castEventToEntity(psiClass, model.entities)

        // add logger
        if (model.addLog) addLoggerToClass(psiClass)

        // shorten references
        templateHelper.shortenReferences(psiClass)

        return psiFile
    }

    private fun getNewClassTemplate(generationLanguage: SourceLanguage): String {
        // Only Kotlin selects the .kt template; every other language uses the Java template.
        return if (generationLanguage == SourceLanguage.KOTLIN) "com.intellij.jpb.NewClass.kt" else "com.intellij.jpb.NewClass.java"
    }

    /**
     * Builds the cast expression once and reuses it for every method. Within each method, the
     * first parameter whose type name ends in "Event" is resolved to its class. If that class has
     * a matching getter, the subclass inserts a cast such as `(Category) event.getObject()`.
     * Methods without such a parameter or getter are left unchanged.
     */
    private fun castEventToEntity(psiClass: PsiClass, entities: List<Entity>) {
        if (entities.isEmpty()) return
        val expression = getStatementExpression(entities, psiClass) ?: return

        // for potentially all hibernate events
        psiClass.methods.forEach { method ->
            // find event parameter
            val param = method.parameterList.parameters.firstOrNull {
                it.type.presentableText.endsWith("Event")
            } ?: return@forEach
            // try to find getEntity method with Object result
            val eventClass = (param.type as? PsiClassType)?.resolve() ?: return@forEach
            val methodName = eventClass.allMethods.firstOrNull {
                // Only getEntity, getObject or getAffectedOwnerOrNull declared to return
                // java.lang.Object qualify. The first one found among all methods, inherited ones
                // included, is used.
                it.getType()?.equalsToText(CommonClassNames.JAVA_LANG_OBJECT) == true &&
                        (it.name == GET_ENTITY || it.name == GET_OBJECT || it.name == GET_AFFECTED_OWNER_OR_NULL)
            }?.name ?: return@forEach
            // add cast statement
            method.toUElement(UMethod::class.java)?.apply {
                addCastExpressionToMethod(param.name, this, methodName, expression)
            }
        }
    }

    /**
     * Expression to parsing entity in hibernate event
     * @return expression, for example, `(Category) event.getObject()`, or null
     */
    abstract fun getStatementExpression(entities: List<Entity>, psiClass: PsiClass): PsiElement?

    abstract fun addCastExpressionToMethod(parameterName: String, uMethod: UMethod, methodName: String, statementExpression: PsiElement)

    /**
     * Called only when the model's addLog flag is set, before references are shortened.
     */
    abstract fun addLoggerToClass(psiClass: PsiClass)
}
