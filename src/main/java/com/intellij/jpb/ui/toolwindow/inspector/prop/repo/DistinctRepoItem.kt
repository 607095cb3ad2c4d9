/*
 * Shows and toggles whether a derived-query method name contains Distinct, and applies a change by
 * renaming the method. Reading falls back to false on any error except control-flow exceptions.
 * createNewMethodName rebuilds the name from the parsed subject and predicate parts, and
 * runChangeSignatureProcessor carries out the rename.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.psi.PsiMethod

class DistinctRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Boolean>(method), BooleanTableItem {
    override fun getName(): String =
        JpaModelBundle.message("distinct")

    override fun doGetValue(): Boolean? =
        try {
            repositoryPsi.isQueryDistinct
        } catch (e: Exception) {
            if(e is ControlFlowException) throw e
            getDefaultValue()
        }

    override fun setValue_(value: Boolean?) {
        runChangeSignatureProcessor(object : ChangeMethodSignature() {
            override fun getNewName(psiMethod: PsiMethod): String {
                return createNewMethodName(value)
            }
        })
    }

    override fun getDefaultValue(): Boolean? = false

    private fun createNewMethodName(isDistinct: Boolean?): String {
        val partTree = repositoryPsi.partTree
        val originalMethodName = repositoryPsi.name

        // When the parse yields no subject part, the whole original name is used as the subject.
        val subjectSource = partTree.subjectSource ?: originalMethodName
        if(isDistinct == true) {
            if(partTree.isDistinct) return originalMethodName
            // Distinct goes right after the leading verb, e.g. subject "findTop3" becomes
            // "findDistinctTop3" before the predicate; a subject starting with any other word
            // leaves the name unchanged.
            return Regex("^(find|read|get|query|search|stream)").find(subjectSource)?.let {
                it.groupValues[0] + "Distinct" + subjectSource.substring(it.range.last + 1) + partTree.predicateSource
            } ?: originalMethodName
        } else {
            if(!partTree.isDistinct) return originalMethodName
            // Every "Distinct" in the subject is removed, and the predicate is then appended
            // unchanged.
            return subjectSource.replace("Distinct", "") + partTree.predicateSource
        }
    }
}
