/*
 * Turns a derived-query Spring Data repository method at the caret into an explicit `@Query`
 * method. `isAvailable` offers the action only for a method in a repository whose domain class is
 * an entity and that has no `@Query` or `@Procedure` yet. `invoke` resolves the method, asks
 * `RepositoryMethodConverter` for the JPQL, and then applies the edits in one write command. Those
 * edits add `@Query` (text possibly split by `JpqlSplitManager`) and `@Param` on bindable
 * parameters. Delete methods also get `@Modifying`, an optional `@Transactional` and an `int`
 * return type. The method is renamed after that command, and failures become an error dialog or a
 * warning notification.
 */
package com.intellij.jpb.intention

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.FileModificationService
import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.repository.ExtractJpqlQueryException
import com.intellij.jpa.jpb.model.repository.JpqlQuerySettings
import com.intellij.jpa.jpb.model.repository.MultilineStringValueAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethod
import com.intellij.jpa.jpb.model.repository.RepositoryMethodConverter
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Iconable
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.util.InheritanceUtil
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement
import javax.swing.Icon

/**
 * When `psiElement` is given, it replaces the caret lookup in `isAvailable` only, because
 * `findRepositoryMethod` always uses the caret.
 */
open class ExtractJpqlQueryIntention(val psiElement: PsiElement? = null) : JpaBaseIntentionAction(), Iconable,
    Comparable<Any>,
    InspectorAction {

    override fun getFamilyName(): String {
        return JpaModelBundle.message("extract.jpql.query")
    }

    override fun getText(): String {
        return familyName
    }

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (super.isAvailable(project, editor, file) && editor != null && file != null) {
            val offset = editor.caretModel.offset
            val element = this.psiElement ?: file.findElementAt(offset) ?: return false

            // `getUastParentOfType` walks up from the element to the enclosing method, so both
            // Java and Kotlin repository sources resolve here.
            val repoMethod = element.getUastParentOfType<UMethod>(UMethod::class.java) as? UMethod ?: return false
            val psiMethod = repoMethod.javaPsi as? PsiMethod ?: return false
            val repoPsiClass = psiMethod.containingClass ?: return false

            if (!RepositorySearch.isRepository(repoPsiClass)) return false

            // A method that already has `@Query` or `@Procedure` has an explicit query, so there
            // is nothing to extract.
            if (AnnotationUtil.findAnnotation(
                    psiMethod,
                    "org.springframework.data.jpa.repository.Query",
                    "org.springframework.data.jpa.repository.query.Procedure"
                ) != null
            ) return false
            // If the repository has no resolvable domain class, or that class is not an entity,
            // the action is not offered.
            val entityPsiClass = RepositorySearch.getInstance(project).getDomainClass(repoPsiClass) ?: return false
            return EntityUtil.isEntity(entityPsiClass)
        }
        return false
    }

    /**
     * Subclasses may override this, and returning null makes `invoke` stop without changing
     * anything.
     */
    protected open fun getQuerySettings(psiMethod: PsiMethod): JpqlQuerySettings? {
        return JpqlQuerySettings.fromMethod(psiMethod)
    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        if (editor == null || file == null) return
        // Stops if the file cannot be made writable.
        if (!FileModificationService.getInstance().prepareFileForWrite(file)) return

        val repoMethod = findRepositoryMethod(editor, file) ?: return
        invoke(repoMethod)
    }

    fun invoke(repoMethod: RepositoryMethodPsi) {
        val project = repoMethod.project
        val psiMethod = repoMethod.psiMethod
        val querySettings = getQuerySettings(psiMethod) ?: return
        try {
            val methodConverter = RepositoryMethodConverter.getInstance(project)
            val useNamedParameters = querySettings.useNamedParameters
            // The JPQL is built before any PSI change, so an `ExtractJpqlQueryException` from
            // parsing leaves the method untouched.
            val jpqlValue = methodConverter.extractJPQL(repoMethod, useNamedParameters)

            // All annotation and return-type edits run in one named command, so a single undo
            // reverts them together.
            WriteCommandAction.writeCommandAction(project).withName(familyName).run<RuntimeException> {
                transform(jpqlValue, repoMethod)
                // Only a query that uses named parameters needs `@Param` names on the parameters.
                if (useNamedParameters) addParamAnnotations(repoMethod)
            }

            val newMethodName = querySettings.methodName
            // The rename runs outside the write command, and only when the configured name differs
            // from the current one.
            if (psiMethod.name != newMethodName) {
                RenameElementFix(psiMethod, newMethodName).applyFix()
            }
        } catch (e: ExtractJpqlQueryException) {
            val application = ApplicationManager.getApplication()
            val showErrorAction = {
                Messages.showErrorDialog(project, e.message, JpaBuddyBundle.message("ExtractJpqlQueryIntention.error", JpaModelBundle.message("extract.jpql.query")))
            }
            // A dialog can't be shown while holding write access, so postpone it
            if (application.isWriteAccessAllowed) {
                application.invokeLater { showErrorAction() }
            } else {
                showErrorAction()
            }
        } catch (e: Throwable) {
            Logger.getInstance(ExtractJpqlQueryIntention::class.java).info(e)
            HNotificationManager.getInstance(project).showNotification(JpaModelBundle.message("could.not.parse.repository.method.name", psiMethod.name), NotificationType.WARNING)
        }
    }

    private fun addParamAnnotations(repoMethod: RepositoryMethodPsi) {
        val psiMethod = repoMethod.psiMethod
        for (parameter in psiMethod.parameterList.parameters) {
            if (!parameter.hasAnnotation("org.springframework.data.repository.query.Param")) {
                if (isSpecialParameter(repoMethod, parameter)) continue
                val attributes = arrayOf<AnnotationInfo.AnnotationAttribute>(
                    AnnotationInfo.StringValueAttribute(parameter.name)
                )
                val annotationInfo = AnnotationInfo(
                    "org.springframework.data.repository.query.Param",
                    *attributes
                )
                appendAnnotation(parameter, annotationInfo)
            }
        }
    }

    // Pageable, Sort and the projection Class parameter are not bound to query parameters
    private fun isSpecialParameter(repoMethod: RepositoryMethodPsi, psiParameter: PsiParameter): Boolean {
        // Primitive, array or unresolved types are not special, so such parameters still get
        // `@Param`.
        val parameterType = psiParameter.type as? PsiClassType ?: return false
        val typeClass = parameterType.resolve() ?: return false
        // A `Class` parameter is excluded only for dynamic-projection methods; otherwise it is
        // treated as a bound parameter.
        return InheritanceUtil.isInheritor(typeClass, "org.springframework.data.domain.Pageable") ||
            InheritanceUtil.isInheritor(typeClass, "org.springframework.data.domain.Sort") ||
            (repoMethod.isDynamicProjection() && InheritanceUtil.isInheritor(typeClass, CommonClassNames.JAVA_LANG_CLASS))
    }

    private fun transform(
        jpqlValue: String,
        repoMethod: RepositoryMethodPsi
    ) {
        val psiMethod = repoMethod.psiMethod
        val methodType = repoMethod.getType()
        val project = psiMethod.project
        // The split may insert newlines, which `MultilineStringValueAttribute` renders into the
        // annotation value.
        val processedJpqlValue = JpqlSplitManager.getInstance(project)
            .splitJpqlValue(jpqlValue)
        val valueAttr = MultilineStringValueAttribute(processedJpqlValue, psiMethod)
        val annotationInfo = AnnotationInfo(
            "org.springframework.data.jpa.repository.Query",
            valueAttr
        )
        appendAnnotation(psiMethod, annotationInfo)

        // Spring Data requires `@Modifying` on delete queries written with `@Query`, so a derived
        // delete needs it after conversion.
        if (methodType == RepositoryMethod.MethodType.Delete) {
            val repositoryMethodConverter = RepositoryMethodConverter.getInstance(psiMethod.project)
            val repoClass = psiMethod.containingClass
            // `@Transactional` is added only when the converter decides it is needed for this
            // repository class.
            if (repoClass != null && repositoryMethodConverter.isNeedInsertTransactionalReadOnlyFalse(false, repoClass)) {
                val transactionalAnnotation = AnnotationInfo("org.springframework.transaction.annotation.Transactional")
                appendAnnotation(psiMethod, transactionalAnnotation)
            }
            val modifying = AnnotationInfo("org.springframework.data.jpa.repository.Modifying")
            appendAnnotation(psiMethod, modifying)
            changeModifyingMethodReturnType(psiMethod)
        }
    }

    /**
     * A modifying query returns an affected-row count, so `int`, `Integer`, `void` and `Void` are
     * kept and anything else, e.g. `List<User>`, becomes `int`.
     */
    private fun changeModifyingMethodReturnType(repoPsiMethod: PsiMethod) {
        val returnType = repoPsiMethod.returnType ?: return
        val returnTypeCanonicalText = returnType.canonicalText
        val allowedReturnTypes = arrayOf(
            CommonClassNames.JAVA_LANG_INTEGER,
            CommonClassNames.JAVA_LANG_VOID,
            "void",
            "int"
        )
        if (allowedReturnTypes.contains(returnTypeCanonicalText)) return

        val templateHelper = TemplateHelper.getInstance(repoPsiMethod)
        // Without a template helper for this element, the return type is left unchanged.
        templateHelper?.changeMethodReturnType(repoPsiMethod, "int")
    }

    private fun appendAnnotation(
        psiElement: PsiElement,
        annotationInfo: AnnotationInfo
    ) {
        // `!!` throws if the element has no UAST declaration; the callers here pass only a method
        // or a parameter.
        val uElement = psiElement.toUElement(UDeclaration::class.java)!! as UDeclaration
        val annotationAppender = AnnotationAppender.getInstance(psiElement)
        // If no appender exists for the element's language, the annotation is skipped silently.
        annotationAppender?.append(uElement, arrayOf(annotationInfo), true)
    }

    /**
     * Uses only the caret element, ignoring `psiElement`.
     */
    private fun findRepositoryMethod(editor: Editor, file: PsiFile): RepositoryMethodPsi? {
        val offset = editor.caretModel.offset
        val element = file.findElementAt(offset) ?: return null
        val repoMethod = element.getUastParentOfType<UMethod>(UMethod::class.java) as? UMethod ?: return null
        val psiMethod = repoMethod.javaPsi as? PsiMethod ?: return null
        return RepositoryMethodPsi.getInstance(psiMethod)
    }

    override fun getIcon(flags: Int): Icon {
        return JpbIcons.SpringData.FindInstance
    }

    /**
     * `invoke` opens its own write command and may show a dialog, so the framework must not wrap
     * it in a write action.
     */
    override fun startInWriteAction(): Boolean = false

    /**
     * For any `IntentionAction`, the result depends on this action's family name first. The base
     * name gives -2 and the "extract and configure" name gives -1, which puts both ahead. Other
     * names compare alphabetically with the other action's name.
     */
    override fun compareTo(other: Any): Int {
        if (other is IntentionAction) {
            return when {
                familyName == JpaModelBundle.message("extract.jpql.query") -> -2
                familyName == JpaModelBundle.message("extract.and.configure.jpql.query") -> -1
                else -> this.familyName.compareTo(other.familyName)
            }
        }
        return 0
    }

    /**
     * The action is offered only in the repository inspector.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> {
        return listOf(RepositoryInspectorModel::class.java)
    }

    companion object {
        val INSTANCE = ExtractJpqlQueryIntention()

        /**
         * `JpqlSplitManager` subtracts this from the right margin to get the longest query that
         * stays on one line.
         */
        const val QUERY_VALUE_START_IDX = 12
        /**
         * Fallback used when the Java code style reports a negative right margin.
         */
        const val DEFAULT_JAVA_RIGHT_MARGIN = 120
    }
}
