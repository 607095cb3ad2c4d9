/*
 * Offers code-completion items inside non-static methods of Spring component classes; choosing one
 * injects a Spring Data repository bean into the enclosing class. addCompletions passes a chain of
 * gates: registry flags, the Spring Boot project check, the completion strategy's prefix check,
 * the smart-completion state and position patterns. It then gathers repository candidates from the
 * target class's resolve scope and drops those whose type is already held by a variable visible at
 * the caret. The remaining candidates become low-priority lookup items, added in batches. When
 * creation is enabled, entities without a matching repository also get create-repository items.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor
import com.intellij.codeInsight.completion.JavaCompletionSorting
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.getContainingStaticClass
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.config.IocStateComponent
import com.intellij.jpb.config.IocStateComponentProvider
import com.intellij.jpb.config.JpaIocStateComponent
import com.intellij.jpb.util.InjectionUtils
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpressionList
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiTypeElement
import com.intellij.psi.PsiVariable
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.util.ProcessingContext
import java.util.Locale
import javax.swing.Icon
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement

/**
 * Subclasses can replace the candidate source, the target-class check, the insert handler, the
 * icon and the registry key read by addCompletions.
 */
open class InjectionCompletionProvider : CompletionProvider<CompletionParameters>() {

    /**
     * @deprecated Use smartCompletionAvailability instead
     */
    @Deprecated("Use smartCompletionAvailability instead")
    open val registryKey = "jpa.buddy.registry.key.enable.bean.injection.completion"
    /**
     * The silent-mode registry flag takes precedence; otherwise the prefix threshold comes from
     * the project's beanInjectionMinSymbols setting, read anew on each call.
     */
    open fun getCompletionStrategy(project: Project): CompletionStrategy {
        val defaultSilentCompletionRegistryKey = "jpa.buddy.registry.key.code.completion.silent.mode"
        return if (Registry.`is`(defaultSilentCompletionRegistryKey)) {
            CompletionStrategy.Silent()
        } else {
            object : CompletionStrategy.SymbolsLimit() {
                override val minLowercasePrefixSize =
                    JpaIocStateComponent.getInstance(project).beanInjectionMinSymbols
            }
        }
    }

    override fun addCompletions(
        parameters: CompletionParameters,
        context: ProcessingContext,
        originalResult: CompletionResultSet
    ) {
        // Master switch, read through the overridable registryKey, so a subclass that overrides it
        // is gated by its own flag.
        if (!Registry.get(registryKey).asBoolean()) return
        val codeCompletionByTwoStrokeRegistryKey = "jpa.buddy.registry.key.code.completion.by.second.stroke"
        // With the second-stroke flag on, items appear only on repeated invocation, which the
        // platform reports as extended completion.
        if (Registry.`is`(codeCompletionByTwoStrokeRegistryKey) && !parameters.isExtendedCompletion) return

        val project = parameters.editor.project ?: return
        if (!JpaUtils.isSpringBootProject(project)) return
        val completionStrategy = getCompletionStrategy(project)
        if (!completionStrategy.isCompletable(originalResult)) {
            // Asks the platform to rerun this provider as the prefix grows, so a later, longer
            // prefix can pass the strategy check instead of reusing this empty result.
            originalResult.restartCompletionOnAnyPrefixChange()
            return
        }
        // Read once here; the strategy block below tests this captured value, not a fresh lookup.
        val smartCompletionAvailability = IocStateComponentProvider.getIocState(project).smartCompletionAvailability
        if (IocStateComponentProvider.getIocState(project).isSmartCompletionNotAvailable()) return
        val position = parameters.position
        if (!canComplete(position)) {
            return
        }
        val uPosition = position.toUElement() ?: return
        val uExpression = uPosition.getParentOfType<UReferenceExpression>() ?: return
        // Every item added later goes through this Java-sorted wrapper rather than the raw result
        // set.
        val result = JavaCompletionSorting.addJavaSorting(parameters, originalResult)
        // originalPosition lies in the real file rather than the completion copy, so the class
        // found from it, and the smart pointers made from it, refer to the editable source.
        val positionCopy = parameters.originalPosition ?: return
        val containingMethod = positionCopy.getContainingStaticClass() ?: return
        val injectionTargetClass = containingMethod.takeIf { checkTargetClass(it) } ?: return
        val resolveScope = injectionTargetClass.resolveScope
        // The candidate sequence and the filter on it are lazy; candidates are produced when the
        // strategy block iterates them.
        val injectionCandidates = injectionCandidates(position, project, resolveScope)
        ProgressManager.checkCanceled()
        val injectableBeans = filterNonInjectableBeans(position, uExpression, injectionCandidates)
        ProgressManager.checkCanceled()
        completionStrategy.handle(parameters, result) {
            // Plain bean items are added only when JpaUtils.isUltimate() returns false;
            // create-repository items depend only on the ENABLE_CREATION state.
            if (!JpaUtils.isUltimate()) {
                ProgressManager.checkCanceled()
                addCompletionsForBeans(injectableBeans, project, injectionTargetClass, result)
            }
            ProgressManager.checkCanceled()
            if (smartCompletionAvailability == IocStateComponent.SmartCompletionAvailability.ENABLE_CREATION) {
                val injectionTargetClassPointer = SmartPointerManager.getInstance(project)
                    .createSmartPsiElementPointer(injectionTargetClass)
                addCreateRepoElements(project, result, injectionCandidates, injectionTargetClassPointer)
            }
        }
    }

    /**
     * By default only classes that InjectionUtils treats as Spring components may receive an
     * injection.
     */
    protected open fun checkTargetClass(it: PsiClass): Boolean {
        return with(InjectionUtils) { it.isSpringComponent() }
    }

    private fun addCompletionsForBeans(
        beans: Sequence<BeanInjectionCandidate>,
        project: Project,
        injectionTargetClass: PsiClass,
        result: CompletionResultSet
    ) {
        // Splits candidates into groups of 100 and checks for cancellation between groups, so a
        // long candidate list can be abandoned midway. Each group is added with one addAllElements
        // call.
        beans.chunked(BEAN_COMPLETION_BATCH_SIZE).forEach { chunk ->
            ProgressManager.checkCanceled()
            chunk.mapNotNull { beanToInject ->
                val injectionTargetClassPointer = SmartPointerManager.getInstance(project)
                    .createSmartPsiElementPointer(injectionTargetClass)
                createLookupElement(project, injectionTargetClassPointer, beanToInject)
            }.let { result.addAllElements(it) }
        }
    }

    private fun filterNonInjectableBeans(
        position: PsiElement,
        uExpression: UReferenceExpression,
        injectionCandidates: Sequence<BeanInjectionCandidate>
    ): Sequence<BeanInjectionCandidate> {
        // Gathers the types of all variables TemplateHelper reports as available at the reference.
        // With no source PSI or no helper the set is empty, so only candidates without a class are
        // removed. For example, if a visible field already has type OwnerRepository, the
        // OwnerRepository candidate is dropped.
        val psiReferenceExpression = uExpression.sourcePsi
        val declaredFieldsType = if (psiReferenceExpression == null) emptySet() else {
            val templateHelper = TemplateHelper.getInstance(psiReferenceExpression)
            templateHelper?.findAllAvailableVariables(psiReferenceExpression)?.map { it.type }?.toSet() ?: emptySet()
        }
        return injectionCandidates.filter {
            val psiClass = it.psiClass ?: return@filter false
            PsiTypesUtil.getClassType(psiClass) !in declaredFieldsType
        }
    }

    private fun createLookupElement(
        project: Project,
        injectionTargetClassPointer: SmartPsiElementPointer<PsiClass>,
        beanToInject: BeanInjectionCandidate
    ): LookupElement? {
        // A candidate without a name yields null, and the mapNotNull in addCompletionsForBeans
        // skips it.
        val varName = beanToInject.name ?: return null
        var insertHandler: InjectionInsertHandler = createInsertHandler(injectionTargetClassPointer, project, beanToInject)
        // Every bean item shares the same lookup object and differs only by its lookup string,
        // which is the candidate's name.
        return LookupElementBuilder.create(BEAN_INJECTION_LOOKUP_OBJECT, varName)
            .withItemTextItalic(true)
            .withInsertHandler(insertHandler)
            .withTailText(beanToInject.tailText)
            .withIcon(lookupElementIcon)
            .withLowPriority()
    }

    /**
     * Hook that lets subclasses return a specialised handler; the default one receives only the
     * pointer and the candidate.
     */
    protected open fun createInsertHandler(
        injectionTargetClassPointer: SmartPsiElementPointer<PsiClass>,
        project: Project,
        beanToInject: BeanInjectionCandidate
    ): InjectionInsertHandler {
        return InjectionInsertHandler(injectionTargetClassPointer, beanToInject)
    }

    protected open fun addCreateRepoElements(
        project: Project,
        result: CompletionResultSet,
        injectionCandidates: Sequence<BeanInjectionCandidate>,
        injectionTargetClassPointer: SmartPsiElementPointer<PsiClass>
    ) {
        val entitySearch = EntitySearch.getInstance(project)
        val projectEntities = entitySearch.projectEntities
        val postfixState = ProjectState()
        // Receives the unfiltered candidates, so an entity whose repository is already injected
        // still gets no create item. With repository postfix P, entity Owner is dropped when any
        // candidate class is named OwnerP.
        val projectEntitiesWithoutStandardRepo = projectEntities
            .filter { entity ->
                injectionCandidates.none {
                    val repositoryClass = it.psiClass
                    entity.name + postfixState.repositoryClassNamePostfix == repositoryClass?.name
                }
            }
        for (it in projectEntitiesWithoutStandardRepo) {
            CreateRepoLookupItem(it, injectionTargetClassPointer)
                .withLowPriority()
                .let { result.addElement(it) }
        }
    }

    protected open fun injectionCandidates(
        position: PsiElement,
        project: Project,
        scope: GlobalSearchScope
    ): Sequence<BeanInjectionCandidate> {
        // Repository interfaces annotated with Spring Data's NoRepositoryBean are excluded,
        // because Spring creates no bean for them.
        return RepositorySearch.getInstance(project).getRepositoriesQuery(scope)
            .asSequence()
            .filter { repositoryClass ->
                !repositoryClass.hasAnnotation("org.springframework.data.repository.NoRepositoryBean")
            }
            .mapNotNull { DefaultBeanInjectionCandidate(it)}
    }

    open val lookupElementIcon: Icon
        get() {
            return JpbIcons.SpringData.Autowire
        }

    companion object {
        private const val BEAN_COMPLETION_BATCH_SIZE = 100
        private val NON_STATIC_METHOD = PsiJavaPatterns.psiMethod().constructor(false).withoutModifiers("static")
        private val INSIDE_METHOD_CODE_BLOCK = PlatformPatterns.psiElement()
            .inside(NON_STATIC_METHOD)
            .inside(PlatformPatterns.psiElement(PsiCodeBlock::class.java))

        private val INSIDE_PSI_TYPE_ELEMENT = PlatformPatterns.psiElement()
            .inside(PlatformPatterns.psiElement(PsiTypeElement::class.java))

        /**
         * The position is rejected if any pattern matches: after a number literal, after an enum
         * constant, an unexpected reference after a dot, any leaf after ".", after new, or inside
         * a type element.
         */
        protected fun PsiElement.isNonCompletablePlace(): Boolean {
            return setOf(
                PatternsHelper.AFTER_NUMBER_LITERAL,
                PatternsHelper.AFTER_ENUM_CONSTANT,
                PatternsHelper.UNEXPECTED_REFERENCE_AFTER_DOT,
                AFTER_DOT,
                JavaClassNameCompletionContributor.AFTER_NEW,
                INSIDE_PSI_TYPE_ELEMENT
            ).any { it.accepts(this) }
        }

        private fun PsiElement.isPsiClassFirstLevelChild(): Boolean {
            // The search stops at code blocks, methods, argument lists, variables and annotations,
            // so a PsiClass is found only when the position sits directly in a class body, where a
            // member declaration would go.
            return PsiTreeUtil.getParentOfType(
                this,
                PsiClass::class.java,
                false,
                PsiCodeBlock::class.java,
                PsiMethod::class.java,
                PsiExpressionList::class.java,
                PsiVariable::class.java,
                PsiAnnotation::class.java
            ) != null
        }

        private fun <T> PsiElement.acceptsPattern(elementPattern: ElementPattern<T>): Boolean {
            return elementPattern.accepts(this)
        }

        fun canComplete(position: PsiElement): Boolean {
            // All three must hold. The position matches no rejecting pattern, it is not at
            // class-body level, and its UAST parent method exists and is non-static. Comparing
            // with false makes a missing method or missing UAST element fail too.
            return !(position.isNonCompletablePlace() || position.isPsiClassFirstLevelChild()) &&
                    (position.toUElement() ?: return false).getParentOfType<UMethod>()?.isStatic == false
        }

        /**
         * Matches any element whose preceding leaf is a dot, which excludes qualified references
         * such as obj.foo.
         */
        private val AFTER_DOT = PlatformPatterns.psiElement().afterLeaf(".")

        /**
         * Marks lookup items created for bean injection.
         */
        const val BEAN_INJECTION_LOOKUP_OBJECT = "BeanInjectionObject"

        @JvmStatic
        fun LookupElement.withLowPriority(): LookupElement {
            // Priority -1 and explicit proximity -1 rank these items below ordinary ones, which
            // default to zero.
            val builder = PrioritizedLookupElement.withPriority(this, -1.0)
            return PrioritizedLookupElement.withExplicitProximity(builder, -1)
        }

        @JvmStatic
        fun PsiClass.calculateVariableName() =name?.replaceFirstChar { it.lowercase(Locale.ROOT) }

        @JvmStatic
        fun PsiClass.calculatePackageName() = qualifiedName?.let(StringUtil::getPackageName) ?: ""
    }
}
