/*
 * Lets the user pick the return type of a count-style repository method from a fixed pair of
 * options. The choice is applied through the change-signature refactoring, which keeps the
 * method's name and parameters.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.util.ClassUtil
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessor
import com.intellij.refactoring.changeSignature.ParameterInfoImpl

internal class ReturnCountMethodTypeItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String?>(method), OptionsTableItem<String?> {

    override fun getName() = JpaModelBundle.message("return.type")

    override fun setValue_(value: String?) {
        val repoMethod = repositoryPsi.psiMethod
        // A null choice falls back to the primitive long.
        val typeText = value ?: "long"
        val newType = PsiElementFactory.getInstance(project).createTypeFromText(typeText, repoMethod)
        val processor = ChangeSignatureProcessor(
            project, repoMethod, false, null,
            repoMethod.name, newType, ParameterInfoImpl.fromMethod(repoMethod)
        )
        processor.run()
    }

    override fun doGetValue(): String? = repositoryPsi.returnTypeFqn

    /**
     * linkedSetOf keeps long listed first.
     */
    override fun getOptions() = linkedSetOf<String?>("long", "java.lang.Long")

    /**
     * Options are shown by short name: java.lang.Long becomes Long, long stays long, and null
     * shows as an empty string.
     */
    override fun calculatePresentationText(value: String?): String? = value?.let { ClassUtil.extractClassName(it) } ?: ""
}
