/*
 * Applies changes requested through RepositoryUpdater to Kotlin repository sources: a method's
 * return-type nullability, its @Async, @Modifying and @EntityGraph annotations, the repository's
 * parent type and its JpaSpecificationExecutor supertype. Each method maps the light Java PSI it
 * receives back to the Kotlin declaration through kotlinOrigin. It reads the current state first
 * and then edits inside a write command. Return-type changes go through the Kotlin
 * change-signature refactoring in performRefactoring, while the other edits work on the PSI
 * directly and shorten the fully qualified names they insert.
 */
package com.intellij.jpb.kt.model

import com.intellij.jpa.jpb.model.backend.ed.annotation.Annotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.model.EntityGraph
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.modelkt.util.addTypeArgument
import com.intellij.jpa.jpb.modelkt.util.findAnnotation
import com.intellij.jpa.jpb.modelkt.util.returnType
import com.intellij.jpa.jpb.modelkt.util.shortenReferences
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.command.WriteCommandAction.runWriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtUltraLightClass
import org.jetbrains.kotlin.asJava.classes.findEntry
import org.jetbrains.kotlin.asJava.elements.KtLightMethod
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.idea.caches.resolve.analyze
import org.jetbrains.kotlin.idea.caches.resolve.resolveToDescriptorIfAny
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeInfo
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeSignatureData
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeSignatureProcessor
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinTypeInfo
import org.jetbrains.kotlin.idea.util.addAnnotation
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtSuperTypeCallEntry
import org.jetbrains.kotlin.psi.KtSuperTypeEntry
import org.jetbrains.kotlin.psi.KtTypeProjection
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode
import org.jetbrains.kotlin.types.typeUtil.makeNotNullable
import org.jetbrains.kotlin.types.typeUtil.makeNullable
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

class KtRepositoryUpdater(val project: Project) : RepositoryUpdater {
    /**
     * Builds detached Kotlin elements from text, which become part of a file only when added or
     * used in a replace.
     */
    private val psiFactory: KtPsiFactory = KtPsiFactory(project, false)

    override fun updateNullability(nullability: BasicRepositoryAttribute.Nullability?, repositoryMethodPsi: RepositoryMethodPsi) {
        val ktFunction = getKtFunction(repositoryMethodPsi)
        // The return type comes from a partial body resolve, and if it cannot be determined the
        // method returns without changing anything.
        val returnType = ktFunction.returnType(ktFunction.analyze(BodyResolveMode.PARTIAL)) ?: return
        // Only NonNull strips nullability, so a null or any other value makes the type nullable;
        // for example, String becomes String? unless NonNull is passed.
        val newReturnType = if (nullability == BasicRepositoryAttribute.Nullability.NonNull) returnType.makeNotNullable() else returnType.makeNullable()
        performRefactoring(
            repositoryMethodPsi,
            JpaBuddyBundle.message("command.name.change.repository.method.nullability")) {
            // Only the return type is set on the change info, so the name and parameters stay as
            // the resolved descriptor has them.
            it.setNewReturnTypeInfo(KotlinTypeInfo(false, newReturnType))
        }
    }

    override fun updateAsyncAnnotation(async: Boolean, repositoryMethodPsi: RepositoryMethodPsi) {
        val ktFunction = getKtFunction(repositoryMethodPsi)
        val asyncAnn = ktFunction.findAnnotation("org.springframework.scheduling.annotation.Async")
        // The annotation is looked up before the write command, and an existing one is never added
        // twice, so repeated calls with true leave a single @Async.
        runWriteCommandAction(project) {
            if (!async) {
                asyncAnn?.delete()
            } else if (asyncAnn == null) {
                ktFunction.addAnnotation(FqName("org.springframework.scheduling.annotation.Async"))
            }
        }
    }

    private fun performRefactoring(
        repositoryMethodPsi: RepositoryMethodPsi,
        @NlsContexts.Command commandName: String,
        modifier: (KotlinChangeInfo) -> Unit
    ) {
        val ktFunction = getKtFunction(repositoryMethodPsi)
        // The function must resolve to a descriptor, because a null result makes this cast throw.
        val descriptor = ktFunction.resolveToDescriptorIfAny(BodyResolveMode.PARTIAL) as CallableDescriptor
        val signatureData =
            KotlinChangeSignatureData(descriptor, ktFunction, listOf(descriptor))

        @Suppress("DEPRECATION")
        val changeInfo = KotlinChangeInfo(signatureData, context = ktFunction)
        // The caller's modifier adjusts the change info before the processor runs the refactoring
        // under commandName.
        modifier(changeInfo)
        KotlinChangeSignatureProcessor(repositoryMethodPsi.project, changeInfo, commandName).run()
    }

    override fun updateModifying(modifying: Boolean, repositoryMethodPsi: RepositoryMethodPsi) {
        val ktFunction = getKtFunction(repositoryMethodPsi)
        val modifyingAnn = ktFunction.findAnnotation("org.springframework.data.jpa.repository.Modifying")
        val psiMethod = repositoryMethodPsi.psiMethod ?: return
        if (modifying) {
            if (modifyingAnn == null) {
                // If no AnnotationAppender is available for the method, nothing is added.
                AnnotationAppender.getInstance(psiMethod)?.append(ktFunction.toUElement() as UDeclaration, arrayOf(AnnotationInfo("org.springframework.data.jpa.repository.Modifying")), true)
            }
        } else {
            modifyingAnn?.delete()
        }
    }

    override fun updateRepositoryParent(repositoryPsi: RepositoryPsi, parentFqn: String) {
        // kotlinOrigin is the Kotlin class or object behind the light class, and all edits are
        // made to it.
        val psiElement = (repositoryPsi.psiElement as KtUltraLightClass).kotlinOrigin
        val superTypeList = psiElement.superTypeList
        // The first supertype entry is treated as the current parent and is the only one replaced.
        val superTypeEntry = superTypeList?.entries?.get(0)
        // copies of the current type arguments, reused for the new parent
        val parentTypeArguments = PsiTreeUtil.findChildrenOfType(superTypeEntry, KtTypeProjection::class.java)
            .map { it.copy() as KtTypeProjection }
        runWriteCommandAction(project) {
            if (superTypeEntry != null) {
                // For example, parentFqn "a.b.Repo" with copied arguments User and Long gives
                // "a.b.Repo<User, Long>", and without arguments just "a.b.Repo".
                val typeArgsText = if (parentTypeArguments.isEmpty()) parentFqn else {
                    "${parentFqn}<" + parentTypeArguments.joinToString(", ") { it.text } + ">"
                }
                // replace returns the element that was actually inserted, and that element is then
                // shortened to a simple name with an import.
                val entry = psiFactory.createSuperTypeEntry(typeArgsText).let { superTypeEntry.replace(it) }
                (entry as KtSuperTypeEntry).shortenReferences()
            } else {
                // With no existing supertype there were no type arguments to copy, so the new
                // parent is created from its bare name.
                val ktSuperTypeEntry = psiFactory.createSuperTypeEntry(parentFqn)
                val addedSuperTypeListEntry = psiElement.addSuperTypeListEntry(ktSuperTypeEntry)
                (addedSuperTypeListEntry as? KtSuperTypeCallEntry)?.addTypeArgument(parentTypeArguments)
            }
        }
    }

    override fun updateSpecification(repoPsiClass: PsiClass, useSpecification: Boolean) {
        val ktClassOrObject = (repoPsiClass as KtUltraLightClass).kotlinOrigin
        val superTypeList = ktClassOrObject.superTypeList
        // The entry is matched by its fully qualified name, so its presence decides whether
        // anything needs adding or removing.
        val specEntry = superTypeList?.findEntry("org.springframework.data.jpa.repository.JpaSpecificationExecutor")
        runWriteCommandAction(project) {
            if (useSpecification) {
                if (specEntry == null) {
                    val type =
                        RepositorySearch.getInstance(project).getDomainType { repoPsiClass.superTypes as Array<PsiType> } ?: return@runWriteCommandAction
                    // The domain type's class name becomes the single type argument of the added
                    // executor supertype.
                    val superTypeEntry = psiFactory.createSuperTypeEntry("org.springframework.data.jpa.repository.JpaSpecificationExecutor<${type.className}>")
                    ktClassOrObject.addSuperTypeListEntry(superTypeEntry).shortenReferences()
                }
            } else {
                if (specEntry != null) {
                    // Removal happens only when the entry exists, so disabling an absent
                    // specification is a no-op.
                    superTypeList?.removeEntry(specEntry)
                }
            }
        }
    }

    override fun updateEntityGraph(repositoryMethodPsi: RepositoryMethodPsi, graph: EntityGraph) {
        val ktFunction = getKtFunction(repositoryMethodPsi)
        val graphAnnOld = ktFunction.findAnnotation("org.springframework.data.jpa.repository.EntityGraph")
        runWriteCommandAction(project) {
            // A graph with neither attribute paths nor a value has nothing to declare, so any
            // existing annotation is removed.
            if (graph.attributePaths.isEmpty() && graph.value.isEmpty()) {
                graphAnnOld?.delete()
            } else {
                // The annotation text is generated from the graph in Kotlin syntax and parsed into
                // an annotation entry.
                val annotationEntry = psiFactory
                    .createAnnotationEntry(
                        graph.toAnnotation(Annotation.GenerationStrategy.KOTLIN)
                    )
                // Replacing the old annotation keeps it in its place among the function's other
                // annotations.
                if (graphAnnOld != null) {
                    graphAnnOld.replace(annotationEntry)
                } else {
                    ktFunction.addAnnotationEntry(annotationEntry)
                }
                // Shortening runs over the whole function, so the qualified names in the new
                // annotation become imports.
                ktFunction.shortenReferences()
            }
        }
    }

    /**
     * Only light methods that come from Kotlin resolve to a function here, and any other method
     * makes the final cast throw.
     */
    private fun getKtFunction(repositoryMethodPsi: RepositoryMethodPsi) =
        (repositoryMethodPsi.psiMethod as? KtLightMethod)?.kotlinOrigin as KtFunction
}
