/*
 * Sets which async wrapper type a repository method returns. The value is the fully qualified name
 * of an AsyncType entry, or null for no wrapper. createNewTypeFqn wraps the existing wrap type and
 * return type in it. After the signature change, RepositoryUpdater updates the async annotation to
 * match.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.psi.util.ClassUtil

class AsyncTypeItem(method: RepositoryMethodPsi) : AbstractWrapTypeItem(method) {
    override fun getName(): String =
        JpaModelBundle.message("async")

    override fun createNewTypeFqn(value: String?): String {
        // Falls back to the repository's domain type when no return type is recorded.
        val returnTypeFqn = repositoryPsi.returnTypeFqn ?: repositoryPsi.repositoryDomainType.canonicalText
        val wrapTypeFqn = repositoryPsi.wrapType?.fqn

        // With value "F", wrap type "L" and return "T" the result is "F<L<T>>"; a blank value
        // gives "L<T>", or just "T" when there is no wrap type.
        return if (value.isNullOrBlank()) {
            wrapGenericTypes(wrapTypeFqn, returnTypeFqn)
        } else {
            wrapGenericTypes(value, wrapTypeFqn, returnTypeFqn)
        }
    }

    override fun afterChangeSignatureAction(value: String?) {
        RepositoryUpdater.getInstance(repositoryPsi.psiMethod)?.updateAsyncAnnotation(value?.isNotBlank() == true, repositoryPsi)
    }

    override fun doGetValue(): String? = repositoryPsi.asyncType?.fqn

    override fun getOptions(): LinkedHashSet<String?>
        {
            val options = linkedSetOf<String?>()
            // The null option comes first and means no async wrapper; it is shown as empty text.
            options.add(null)
            options.addAll(RepositoryMethodModel.AsyncType.entries.map { it.fqn })
            return options
        }

    override fun calculatePresentationText(value: String?): String =
        value?.let { ClassUtil.extractClassName(value) }.orEmpty()
}
