/*
 * Adds Spring Data repository-method suggestions to expression completion for entity classes, plus
 * two top-level helpers used when such a suggestion is inserted. Both processing methods first
 * confirm a Spring Data project and a supported domain type. They then look up the entity's
 * repositories in the completion position's scope, and fall back to the domain type's general
 * repository class when there are none. Methods are grouped by name across repositories, and each
 * group becomes one lookup element. Its kind depends on whether the fallback was used and how many
 * repositories share that name.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.completion.ExpressionCompletionContributorEP
import com.intellij.jpb.completion.ExpressionCompletionProvider
import com.intellij.jpb.config.IocStateComponent
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class EntityExpressionCompletionContributor : ExpressionCompletionContributorEP {

    override fun processClassReference(
        psiClass: PsiClass,
        result: CompletionResultSet,
        smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability,
        parameters: CompletionParameters
    ) {
        // Without a qualified name no repository can be looked up, so nothing is offered.
        val entityFqn = psiClass.qualifiedName ?: return
        val project = psiClass.project

        val domainType = getDomainType(project, parameters.position.module, psiClass) ?: return
        // Kept mutable because the base repository may be appended below.
        val repositories = RepositorySearch.getInstance(project)
            .getRepositories(parameters.position.resolveScope, entityFqn).toMutableList()

        // Creation items appear only in ENABLE_CREATION mode. With no repository, each item must
        // also create one. With exactly one, each item targets it directly. With several, each
        // item is built from the entity class rather than from any one repository.
        if (smartCompletionAvailability == IocStateComponent.SmartCompletionAvailability.ENABLE_CREATION) {
            when (repositories.size) {
                // Entity has no repositories, lets offer to create a one
                0 -> {
                    result.addElement(NewEntityFindRepoMethodAndCreateRepoLookupItem(psiClass))
                    result.addElement(NewEntityDeleteRepoMethodAndCreateRepoLookupItem(psiClass))
                    result.addElement(NewEntityUpdateRepoMethodAndCreateRepoLookupItem(psiClass))
                    result.addElement(NewEntityExistsRepoMethodAndCreateRepoLookupItem(psiClass))
                    result.addElement(NewEntityCountRepoMethodAndCreateRepoLookupItem(psiClass))
                }
                // Entity has just repository, lets offer to create a method for that
                1 -> {
                    result.addElement(NewEntityFindRepoMethodLookupItem(repositories.first()))
                    result.addElement(NewEntityCountRepoMethodLookupItem(repositories.first()))
                    result.addElement(NewEntityDeleteRepoMethodLookupItem(repositories.first()))
                    result.addElement(NewEntityExistsRepoMethodLookupItem(repositories.first()))
                    result.addElement(NewEntityUpdateRepoMethodLookupItem(repositories.first()))
                }
                else -> {
                    result.addElement(NewEntityFindRepoMethodLookupItem(psiClass))
                    result.addElement(NewEntityCountRepoMethodLookupItem(psiClass))
                    result.addElement(NewEntityDeleteRepoMethodLookupItem(psiClass))
                    result.addElement(NewEntityExistsRepoMethodLookupItem(psiClass))
                    result.addElement(NewEntityUpdateRepoMethodLookupItem(psiClass))
                }
            }
        }

        // If the general repository class can't be found, the method returns here, so only the
        // creation items added above remain.
        val noRepositoriesForEntity = repositories.isEmpty()
        if (noRepositoriesForEntity) {
            // offer to use base repository if there is no repos
            val baseRepository = JpaUtils.getLibraryClassInAllScope(project, domainType.generalRepositoryClassFqn)
                ?: return

            repositories += baseRepository
        }

        // Keys are method names and values are repository/method pairs in repository order; for
        // example, two repositories that both have findByName give one key holding two pairs.
        val methodsMap: MutableMap<String, MutableList<Pair<PsiClass, PsiMethod>>> = mutableMapOf()
        repositories.forEach { repositoryClass ->
            getRelevantRepositoryMethods(repositoryClass)
                .forEach { method ->
                    methodsMap[method.name]?.add(repositoryClass to method)
                        ?: methodsMap.put(method.name, mutableListOf(repositoryClass to method))
                }
        }

        methodsMap.values.forEach { repositoryMethods ->
            when {
                // The fallback base repository's methods become new-method suggestions for the
                // entity, and only in creation mode; otherwise these groups add nothing.
                noRepositoriesForEntity -> {
                    if (smartCompletionAvailability == IocStateComponent.SmartCompletionAvailability.ENABLE_CREATION) {
                        val repositoryMethod = repositoryMethods.first().second

                        result.addElement(NewRepositoryMethodLookupElement(psiClass, repositoryMethod))
                    }
                }
                // A name found in exactly one repository maps to an existing bean method.
                repositoryMethods.size == 1 -> {
                    val (repositoryClass, repositoryMethod) = repositoryMethods.first()

                    result.addElement(ExistBeanMethodLookupElement(repositoryClass, repositoryMethod))
                }
                else -> {
                    // Pairs whose method has no containing class are dropped before they are
                    // combined into one element.
                    val existingRepositoryMethods =
                        repositoryMethods.filter { it.second.containingClass != null }

                    result.addElement(SeveralRepositoriesForMethodLookupElement(existingRepositoryMethods))
                }
            }
        }
    }

    /**
     * Returns null outside Spring Data projects, when no domain type is found, or for a JPA type
     * whose class is not a persistent entity. Because && binds tighter than ||, other domain types
     * skip the persistence check.
     */
    private fun getDomainType(project: Project, module: Module?, domainClass: PsiClass): DomainEntityType? {
        if (!JpaUtils.isSpringDataProject(project, module)) return null

        val domainType = PojoBeanUtils.getDomainType(domainClass)
        if (domainType == null || domainType == DomainEntityType.JPA && !EntityUtil.isPersistentEntity(domainClass)) {
            return null
        }

        return domainType
    }

    /**
     * Works like processClassReference, but candidates come from fixed name lists and there are no
     * creation items. Fallback suggestions are also added whatever the smart completion mode is.
     */
    override fun processClassInstance(
        referencedClass: PsiClass,
        wrapType: WrapType?,
        result: CompletionResultSet,
        smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability,
        parameters: CompletionParameters
    ) {
        val entityFqn = referencedClass.qualifiedName ?: return
        val project = referencedClass.project

        val domainType = getDomainType(project, parameters.position.module, referencedClass) ?: return

        val repositories = RepositorySearch.getInstance(project)
            .getRepositories(parameters.position.resolveScope, entityFqn).toMutableList()

        val noRepositoriesForEntity = repositories.isEmpty()
        if (noRepositoriesForEntity) {
            // offer to use base repository if there is no repos
            val baseRepository = JpaUtils.getLibraryClassInAllScope(project, domainType.generalRepositoryClassFqn)
                ?: return

            repositories += baseRepository
        }

        val methodsMap: MutableMap<String, MutableList<Pair<PsiClass, PsiMethod>>> = mutableMapOf()
        repositories.forEach { repositoryClass ->
            val repositoryMethods: List<String> = if (wrapType?.isCollection == true) {
                ExpressionCompletionProvider.CLASS_INSTANCE_COLLECTION_REPOSITORY_METHODS
            } else {
                ExpressionCompletionProvider.CLASS_INSTANCE_REPOSITORY_METHODS
            }

            // Collects every overload of each listed name, inherited ones included, and keeps
            // those with parameters. Only the first survivor of each name is kept, in flatMap
            // order.
            val validMethods = repositoryMethods
                .flatMap { repositoryClass.findMethodsByName(it, true).toList() }
                .filter { it.hasParameters() }
                .distinctBy { it.name }

            validMethods.forEach { method ->
                methodsMap[method.name]?.add(repositoryClass to method)
                    ?: methodsMap.put(method.name, mutableListOf(repositoryClass to method))
            }
        }

        methodsMap.values.forEach { repositoryMethods ->
            val (_, repositoryMethod) = repositoryMethods.first()

            val element = when {
                noRepositoriesForEntity -> {
                    NewRepositoryMethodLookupElement(referencedClass, repositoryMethod, wrapType)
                }
                repositoryMethods.size == 1 -> {
                    val (repositoryClass, _) = repositoryMethods.first()

                    // A collection wrap type is replaced by null here, so only non-collection
                    // wraps reach the element.
                    ExistBeanMethodLookupElement(
                        repositoryClass,
                        repositoryMethod,
                        wrapType?.takeIf { !it.isCollection }
                    )
                }
                else -> {
                    val existingRepositoryMethods = repositoryMethods.filter { it.second.containingClass != null }
                    SeveralRepositoriesForMethodLookupElement(existingRepositoryMethods)
                }
            }

            result.addElement(element)
        }
    }

    /**
     * Takes all methods, inherited ones included, except Object's and deprecated ones. Sorting by
     * parameter count before distinctBy keeps the widest overload: save(a) and save(a, b) leave
     * save(a, b).
     */
    private fun getRelevantRepositoryMethods(repositoryClass: PsiClass): List<PsiMethod> {
        return repositoryClass.allMethods
            .filter { it.containingClass?.qualifiedName != "java.lang.Object" && !it.isDeprecated }
            .sortedByDescending { it.parameterList.parametersCount }
            .distinctBy { it.name }
    }
}

/**
 * Queued with invokeLater, so the handler runs on the event dispatch thread after the current
 * insertion handling returns. It works on the repository's file with the insertion editor.
 */
fun handleMethodInsert(context: InsertionContext, repositoryClass: PsiClass, methodActionHandler: RepositoryMethodActionHandler) {
  ApplicationManager.getApplication().invokeLater {
    methodActionHandler.invoke(repositoryClass.project, context.editor, repositoryClass.containingFile)
  }
}

fun executeWriteCommandAction(project: Project, repositoryClass: PsiClass, psiClass: PsiClass?, createdMethod: PsiMethod, context: InsertionContext) {
  // Runs as a write command, so the PSI changes made during insertion are allowed and can be
  // undone as one step.
  WriteCommandAction.runWriteCommandAction(project, Runnable {
    // Fall back to the given class when the original one is not a repository; give up if there is none
    val realRepositoryClass = when {
      RepositorySearch.isRepository(repositoryClass) -> repositoryClass
      psiClass != null -> psiClass
      else -> return@Runnable
    }
    // psiClass takes priority whenever it is given; realRepositoryClass is used only when psiClass
    // is null, which here means repositoryClass passed the repository check.
    val teRepositoryClass = psiClass ?: realRepositoryClass
    // Reuses the existing-method element's insert handling to place a call to the newly created
    // method.
    ExistBeanMethodLookupElement(teRepositoryClass, createdMethod).handleInsert(context)
  })
}
