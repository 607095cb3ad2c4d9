/*
 * Base for inspector rows that describe one repository method: it fetches the shared
 * RepositoryInspectorModel for the method and exposes that model's repositoryPsi to subclasses.
 * runChangeSignatureProcessor rewrites the method through the IDE's change-signature refactoring,
 * taking the name, return type and parameters from a ChangeMethodSignature whose defaults keep
 * each part as it is.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessor
import com.intellij.refactoring.changeSignature.ParameterInfoImpl

abstract class RepositoryMethodItem<V>(method: RepositoryMethodPsi) : InspectorModelItem<RepositoryInspectorModel, V>(method.project, RepositoryInspectorModel.getModel(method)) {

    protected val repositoryPsi = model.repositoryPsi

    fun runChangeSignatureProcessor(methodSignature: ChangeMethodSignature) {
        val psiMethod = repositoryPsi.psiMethod
        ChangeSignatureProcessor(
            project,
            psiMethod,
            false,
            null,
            methodSignature.getNewName(psiMethod),
            methodSignature.getNewType(psiMethod),
            methodSignature.getParameterInfo(psiMethod)).run()
    }

    /**
     * Override only the parts to change; for example, overriding getNewType alone changes the
     * return type and keeps the name and parameters.
     */
    abstract class ChangeMethodSignature {
        open fun getNewName(psiMethod: PsiMethod): String = psiMethod.name
        open fun getNewType(psiMethod: PsiMethod): PsiType? = psiMethod.returnType
        open fun getParameterInfo(psiMethod: PsiMethod): Array<ParameterInfoImpl> = ParameterInfoImpl.fromMethod(psiMethod)
    }
}
