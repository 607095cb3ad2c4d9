/*
 * Drives expression completion by finding the receiver class of the qualified expression around
 * the caret identifier in a non-static method, then handing that class to each registered
 * ExpressionCompletionContributorEP extension. Control runs through a chain of early returns, and
 * any failed check ends completion with nothing added. The receiver class comes either from
 * resolving a reference that has no expression type or from getReferencedClass, which unwraps
 * single-argument generic types. Extensions marked as injectable-only are consulted only when the
 * caret's class is a Spring component or test class.
 */
package com.intellij.jpb.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.getContainingStaticClass
import com.intellij.jpb.config.IocStateComponentProvider
import com.intellij.jpb.util.InjectionUtils
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.util.PsiUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UIdentifier
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement

/**
 * Passes the class of a qualified expression's receiver inside a non-static method
 * to the registered [ExpressionCompletionContributorEP] extensions.
 */
class ExpressionCompletionProvider : CompletionProvider<CompletionParameters>() {
    companion object {
        val CLASS_INSTANCE_REPOSITORY_METHODS = listOf("save", "saveAndFlush", "delete")
        val CLASS_INSTANCE_COLLECTION_REPOSITORY_METHODS =
            listOf("saveAll", "saveAllAndFlush", "deleteAll", "deleteAllInBatch")
    }

    override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
        val project = parameters.position.project
        val position = parameters.position.toUElement() ?: return
        if (position !is UIdentifier) return
        // The availability value is read before the check so it can be passed on to every
        // extension; completion stops here when smart completion is not available.
        val smartCompletionAvailability = IocStateComponentProvider.getIocState(project).smartCompletionAvailability
        if (IocStateComponentProvider.getIocState(project).isSmartCompletionNotAvailable()) return

        val psiMethod = position.getParentOfType<UMethod>() ?: return
        if (psiMethod.isStatic) return
        // The nearest enclosing qualified expression supplies the receiver, which is the part
        // before the dot.
        val parentOfType = position.getParentOfType<UQualifiedReferenceExpression>() ?: return
        val expression = parentOfType.receiver ?: return

        val type = expression.expressionType
        val typeClass: PsiClass = when (type) {
            // With no expression type, the receiver is treated as a reference that must resolve to
            // a class, such as a type name used as a qualifier.
            null -> (expression as? UReferenceExpression)?.resolve() as? PsiClass ?: return
            !is PsiClassType -> return
            else -> type.getReferencedClass() ?: return
        }

        // This is computed once from the position in the original file, and only whether it is
        // null matters below.
        val injectionTargetClass = parameters.originalPosition?.getContainingStaticClass()?.takeIf {
            with(InjectionUtils) { it.isSpringComponent() || it.isSpringTestClass() }
        }

        ExpressionCompletionContributorEP.EP_NAME.extensions.forEach {
            if (it.isOnlyForInjectableContext && injectionTargetClass == null) {
                return@forEach
            }
            // A null type means the class came from a resolved reference; otherwise the instance
            // path also receives the wrap type derived from the class type.
            if (type == null) {
                it.processClassReference(typeClass, result, smartCompletionAvailability, parameters)
            } else if (type is PsiClassType) {
                it.processClassInstance(typeClass, WrapType.getWrapType(type), result, smartCompletionAvailability, parameters)
            }
        }
    }

    /**
     * Entity classes are returned as they are; otherwise a single type argument is unwrapped, so
     * List<? extends Owner> yields Owner, while Map<K, V>, an unbounded wildcard or a
     * type-parameter argument falls back to the raw resolved class.
     */
    private fun PsiClassType.getReferencedClass(): PsiClass? {
        val resolvedTypeClass = resolve() ?: return null
        if (EntityUtil.isEntity(resolvedTypeClass)) return resolvedTypeClass
        if (parameters.size == 1) {
            var targetType = parameters[0]
            if (targetType is PsiWildcardType) targetType = targetType.bound
            if (targetType?.isValid == true) {
                val resolvedClass = PsiUtil.resolveClassInClassTypeOnly(targetType)
                if (resolvedClass?.isValid == true) {
                    return resolvedClass
                }
            }
        }
        return resolvedTypeClass
    }
}
