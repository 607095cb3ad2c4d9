/*
 * Shows and toggles whether a derived-query method name carries AllIgnoreCase, and applies a
 * change by renaming the method. doGetValue reads the flag from the model and falls back to false
 * when reading fails. setValue_ passes a rename to runChangeSignatureProcessor, and
 * createNewMethodName builds the new name from the parsed subject and predicate parts of the
 * current name.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.psi.PsiMethod

class AllIgnoreCaseRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Boolean>(method), BooleanTableItem {
    override fun getName(): String =
        JpaModelBundle.message("all.ignore.case")

    override fun doGetValue(): Boolean? =
        try {
            model.repositoryPsi.isAllIgnoreCase
        } catch(e: Exception) {
            // Control-flow exceptions must keep propagating instead of being turned into the
            // default value.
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

    private fun createNewMethodName(isAllIgnoreCase: Boolean?): String {
        val partTree = model.repositoryPsi.partTree
        val originalMethodName = model.repositoryPsi.name

        // When the parse yields no subject part, the whole original name is used as the subject.
        val subjectSource = partTree.subjectSource ?: originalMethodName
        val predicateSource = partTree.predicateSource

        if(isAllIgnoreCase == true) {
            // If the flag is already present, the name is returned unchanged.
            if(partTree.isAllIgnoreCase) return originalMethodName
            // The flag goes before any ordering clause, e.g. predicate "ByNameOrderByAge" becomes
            // "ByNameAllIgnoreCaseOrderByAge", and without OrderBy it is appended at the end.
            val orderByIndex = predicateSource!!.indexOf("OrderBy")
            val newPredicatePrefix = if (orderByIndex == -1)
                predicateSource + "AllIgnoreCase"
            else
                predicateSource.substring(0, orderByIndex) + "AllIgnoreCase" + predicateSource.substring(orderByIndex)

            return subjectSource + newPredicatePrefix
        } else {
            if(!partTree.isAllIgnoreCase) return originalMethodName
            // Only the first match is cut out, and if nothing matches the predicate is kept as it
            // is.
            val allIgnoreCaseRegex = Regex("(${PartTree.Predicate.ALL_IGNORE_CASE})")
            val newPredicate = allIgnoreCaseRegex.find(predicateSource!!)?.let { match ->
                predicateSource.substring(0, match.range.first) + predicateSource.substring(match.range.last + 1)
            } ?: predicateSource

            return subjectSource + newPredicate
        }
    }
}
