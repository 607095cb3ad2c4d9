/*
 * Option property for the limiting keyword in a derived query method name: none, Top or First.
 * Reading the keyword turns any failure other than a control-flow exception into null. Writing
 * renames the method through change-signature. The new name is built by editing the limit
 * expression in the parsed subject and then appending the predicate source.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.psi.PsiMethod

class LimitPrefixRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String>(method), OptionsTableItem<String> {
  override fun getName(): String = JpaModelBundle.message("limit.prefix")

  override fun doGetValue(): String? {
    return try {
      repositoryPsi.limitPrefix
    }
    catch (e: Exception) {
      // Control-flow exceptions must keep propagating; other parse failures just mean no value.
      if (e is ControlFlowException) throw e
      null
    }
  }

  override fun setValue_(value: String?) {
    runChangeSignatureProcessor(object : ChangeMethodSignature() {
      override fun getNewName(psiMethod: PsiMethod): String {
        val originalMethodName = repositoryPsi.name
        val oldValue = cachedValue
        // Returning the current name when the value is unchanged leaves the method as it is.
        if (value == oldValue) return originalMethodName

        val partTree = repositoryPsi.partTree
        // Without a parsed subject there is nothing to edit, so the name stays.
        val subjectSource = partTree.subjectSource ?: return originalMethodName
        val currSubject = subjectSource
        return if (value == null) {
          // Clearing removes the span from the start of group 3 to the end of group 4.
          replacePartOfLimitExpr(currSubject, "", 3, 4, partTree.predicateSource)
          ?: originalMethodName
        }
        else {
          // Only group 3 is replaced, so any number already in the expression is kept.
          replacePartOfLimitExpr(currSubject, value, 3, 3, partTree.predicateSource)
          ?: Regex("^(find|read|get|query|search|stream)").find(currSubject)?.run {
            val gr = groupValues[0]
            val restText = currSubject.substring(range.last + 1)
            "$gr$value$restText${partTree.predicateSource}"
          }
          ?: originalMethodName
        }
      }
    })
  }

  /**
   * null comes first and is shown as "Unlimited".
   */
  override fun getOptions(): LinkedHashSet<String?> = LinkedHashSet(setOf(null, Top, First))

  override fun calculatePresentationText(value: String?): String = value ?: "Unlimited"

  companion object {
    const val Top: String = "Top"
    const val First: String = "First"
  }
}
