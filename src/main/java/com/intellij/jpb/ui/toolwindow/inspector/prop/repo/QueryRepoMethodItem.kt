/*
 * Shows a repository method's query as a valueless table row whose button either jumps to the
 * method's Spring Data @Query string or runs the extract-and-configure JPQL intention on it.
 * resolveValue caches the method type for the button caption, while actionPerformed reads the type
 * afresh on each click.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethod
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.intention.ExtractAndConfigureJpqlQueryIntention
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.util.PsiNavigateUtil

internal class QueryRepoMethodItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Any?>(method), SdObjectModelItem {
    /**
     * Set in resolveValue; it is null before the first resolve or after a failed read, and null
     * makes the caption read as extract.
     */
    private var repositoryType: RepositoryMethod.MethodType? = null

    override fun getName() = JpaModelBundle.message("query")

    override fun doGetValue(): String? {
        return null
    }

    override fun setValue_(value: Any?) {
    }

    override fun getEditBtnCaption() = if (repositoryType == RepositoryMethod.MethodType.Query) JpaBuddyBundle.message("action.navigate.lowercase")!! else JpaBuddyBundle.message("action.extract.lowercase")!!

    override fun actionPerformed(): Any? {
        val type = repositoryPsi.type
        if (type == RepositoryMethod.MethodType.Query) {
            navigateToQueryValue()
        } else {
            ExtractAndConfigureJpqlQueryIntention().invoke(repositoryPsi)
        }
        return null
    }

    private fun navigateToQueryValue() {
        // Without a @Query annotation nothing happens; without a value attribute the annotation
        // itself becomes the navigation target.
        val annotation = AnnotationUtil.findAnnotation(repositoryPsi.psiMethod, "org.springframework.data.jpa.repository.Query") ?: return
        val value = annotation.findAttributeValue("value") ?: annotation
        PsiNavigateUtil.navigate(value)
    }

    override fun resolveValue(): PTableItem<Any?> {
        val resolveValue = super.resolveValue()
        repositoryType = try {
            repositoryPsi.type
        } catch (e: Exception) {
            // Control-flow exceptions such as cancellation must keep propagating; any other
            // failure just leaves the type unknown.
            if (e is ControlFlowException) throw e
            null
        }
        return resolveValue
    }
}
