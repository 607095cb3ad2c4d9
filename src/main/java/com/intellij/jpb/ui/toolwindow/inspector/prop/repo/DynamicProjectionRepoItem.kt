/*
 * Lets the inspector switch a repository method between a dynamic projection and its plain form by
 * running a change-signature refactoring. Turning it on adds a `Class<T>` parameter named "type"
 * and sets the return type to `T`. Turning it off removes the last Class-typed parameter and sets
 * the return type to the repository's domain type. Before the refactoring runs, a listener is
 * subscribed to refactoring events. When this method's signature change is done, it adds or
 * deletes the type parameter `T`. The disposable that holds the subscription is released by the
 * listener or by the finally block, whichever comes first.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.util.InheritanceUtil
import com.intellij.refactoring.changeSignature.ParameterInfoImpl
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.RefactoringEventListener

class DynamicProjectionRepoItem(method: RepositoryMethodPsi)
    : RepositoryMethodItem<Boolean>(method), BooleanTableItem {
    val elementFactory: PsiElementFactory = PsiElementFactory.getInstance(project)

    override fun getName(): String = JpaModelBundle.message("dynamic.projection")

    /**
     * A null flag counts as false, so the property never reports an unknown state.
     */
    override fun doGetValue(): Boolean = repositoryPsi.isDynamicProjection == true

    override fun getDefaultValue(): Boolean = false

    /**
     * Gives the raw name of a generic return type, so `List<Foo>` yields `java.util.List`. It
     * returns null for a missing, non-class or non-generic return type, which leaves the new
     * return type unwrapped.
     */
    private fun getWrapTypeFqn(repoMethod: PsiMethod): String? {
        val returnType = repoMethod.returnType ?: return null
        return if (returnType is PsiClassType && returnType.parameterCount != 0)
            returnType.rawType().canonicalText
        else null
    }

    override fun setValue_(isClass: Boolean?) {
        val repoPsiMethod = repositoryPsi.psiMethod
        val currParams = ParameterInfoImpl.fromMethod(repoPsiMethod)

        // Any value other than true, null included, takes the disabling branch.
        val newParameters = if (isClass == true) {
            // Returning early skips the refactoring when the method is already in the requested
            // form.
            if (doGetValue() == true) return
            val result = currParams.toMutableList()

            val parameterInfo = ParameterInfoImpl.createNew().withName("type")
            parameterInfo.withType(elementFactory.createTypeFromText("java.lang.Class<T>", repoPsiMethod))
            // Call sites get this as the argument value. A return type of `com.example.Foo` gives
            // `com.example.Foo.class`.
            parameterInfo.withDefaultValue("${repositoryPsi.returnType?.canonicalText}.class")

            result.add(parameterInfo)
            result.toTypedArray()
        } else {
            if (doGetValue() != true) return
            // Picks the last parameter whose type resolves to a class that InheritanceUtil reports
            // as inheriting `java.lang.Class`. Primitive and unresolved types never match.
            val lastClassParam = currParams.findLast {
                val paramType = it.typeWrapper.getType(repoPsiMethod)
                if (paramType is PsiClassType) {
                    val paramTypeClass = paramType.resolve()
                    paramTypeClass != null && InheritanceUtil.isInheritor(paramTypeClass, "java.lang.Class")
                } else {
                    false
                }
            }
            // With no matching parameter the list stays as it is, but the return type is still
            // rewritten.
            if (lastClassParam == null) currParams else currParams.toMutableList().let {
                it.remove(lastClassParam)
                it.toTypedArray()
            }
        }

        val refactoringDisposable = Disposer.newDisposable("Change signature")
        // The connection is tied to the disposable, so disposing it ends the subscription.
        val connection = project.messageBus.connect(refactoringDisposable)
        // The subscription must exist before the processor runs, or the done event would be
        // missed.
        connection.subscribe(RefactoringEventListener.REFACTORING_EVENT_TOPIC,
                ChangeSignatureListener(repoPsiMethod, refactoringDisposable, isClass == true))


        class ChangeMethodSignatureImpl : RepositoryMethodItem.ChangeMethodSignature() {
            override fun getNewType(psiMethod: PsiMethod): PsiType {
                val wrapTypeFqn = getWrapTypeFqn(repoPsiMethod)
                // When enabling, `List<Foo>` becomes `java.util.List<T>`. When disabling, `Foo`
                // becomes the domain type found from the repository's supertypes, or
                // `java.lang.Object` when none is found.
                val typeFqn = if (isClass == true) "T" else {
                    val repositoryClass = psiMethod.containingClass
                    val domainType = RepositorySearch.getInstance(project).getDomainType { repositoryClass?.superTypes ?: arrayOf() }
                    domainType?.canonicalText ?: "java.lang.Object"
                }
                val newTypeFqn = if (wrapTypeFqn == null) typeFqn else "$wrapTypeFqn<$typeFqn>"

                return elementFactory.createTypeFromText(newTypeFqn, repoPsiMethod)
            }

            override fun getParameterInfo(psiMethod: PsiMethod): Array<ParameterInfoImpl> {
                return newParameters
            }

        }


        try {
            runChangeSignatureProcessor(ChangeMethodSignatureImpl())
        } finally {
            // A cancelled or failed refactoring sends no done event, so the listener is released here.
            Disposer.dispose(refactoringDisposable)
        }
    }

    /**
     * Inner, so it can reach `project` from the enclosing item.
     */
    inner class ChangeSignatureListener(
        private val repoPsiMethod: PsiMethod,
        private val disposable: Disposable,
        private val addParameterType: Boolean
    ) : RefactoringEventListener {

        override fun refactoringStarted(refactoringId: String, beforeData: RefactoringEventData?) {}

        override fun refactoringDone(refactoringId: String, afterData: RefactoringEventData?) {
            // Only a change-signature event that carries data about this same method triggers the
            // type-parameter update. Every done event, matching or not, disposes the listener, so
            // it reacts at most once.
            if ("refactoring.changeSignature" == refactoringId && afterData != null) {
                val psiElement = afterData.getUserData(RefactoringEventData.PSI_ELEMENT_KEY)
                if (repoPsiMethod.isEquivalentTo(psiElement))  changeParameterType()
            }
            Disposer.dispose(disposable)
        }

        private fun changeParameterType() {
            val templateHelper = TemplateHelper.getInstance(repoPsiMethod)
            val typeParameterList = repoPsiMethod.typeParameterList

            if (addParameterType) {
                // Add the type parameter only if the method doesn't declare any yet
                ApplicationManager.getApplication().invokeLater {
                    if (typeParameterList == null || typeParameterList.typeParameters.isEmpty()) {
                        // Editing PSI needs a write action, and the command wrapper also makes the
                        // edit undoable.
                        WriteCommandAction.runWriteCommandAction(project) {
                            templateHelper?.addTypeParameter(repoPsiMethod, "T")
                        }
                    }
                }
            } else {
                // When no TemplateHelper is available for the method, the type parameters are left
                // in place.
                templateHelper?.deleteTypeParameters(repoPsiMethod)
            }
        }

        override fun conflictsDetected(refactoringId: String, conflictsData: RefactoringEventData) {}

        override fun undoRefactoring(refactoringId: String) {}
    }
}
