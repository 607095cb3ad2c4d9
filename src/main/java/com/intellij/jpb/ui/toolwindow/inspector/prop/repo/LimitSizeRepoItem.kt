/*
 * Free-text property for the numeric limit in a derived query method name. A validator accepts
 * blank input or a positive integer. Writing renames the method through change-signature by
 * editing the number in the subject's limit expression, or by inserting "Top" and the number when
 * there is no limit expression.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.psi.PsiMethod

class LimitSizeRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String>(method) {
  init {
    // Blank input passes. "0", "-2", "abc" and values too large for an Int all return the error
    // message.
    addValidator {
      when {
        it == null || it.toString().isBlank() -> null
        else -> try {
          val value = Integer.parseInt(it.toString())
          if (value <= 0) {
            return@addValidator "Incorrect limit value: $it"
          }
          else null
        }
        catch (e: NumberFormatException) {
          return@addValidator "Incorrect limit value: $it"
        }
      }
    }
  }

  override fun getName(): String = JpaModelBundle.message("limit.size")

  override fun doGetValue(): String? {
    return repositoryPsi.limitSize
  }

  override fun setValue_(value: String?) {
    runChangeSignatureProcessor(object : ChangeMethodSignature() {
      override fun getNewName(psiMethod: PsiMethod): String {
        val originalMethodName = repositoryPsi.name
        val oldValue = cachedValue
        // Returning the current name when the value is unchanged leaves the method as it is.
        if (value == oldValue) return originalMethodName

        val partTree = repositoryPsi.partTree
        val subjectSource = partTree.subjectSource ?: return originalMethodName
        val currSubject = subjectSource
        // A null or blank value removes the whole limit expression, groups 3 through 4.
        return if (value == null || value.isBlank()) {
          replacePartOfLimitExpr(currSubject, "", 3, 4, partTree.predicateSource)
          ?: originalMethodName
        }
        else {
          // a limit of 1 is written without a number
          val defaultSize = if (value == "1") "" else value
          // Only group 4, the number, is replaced, so the existing Top or First keyword is kept.
          replacePartOfLimitExpr(currSubject, defaultSize, 4, 4, partTree.predicateSource)
          ?: Regex("^(find|read|get|query|search|stream)").find(currSubject)?.run {
            val gr = groupValues[0]
            val restText = currSubject.substring(range.last + 1)
            "${gr}Top${defaultSize}$restText${partTree.predicateSource}"
          }
          ?: originalMethodName
        }
      }
    })
  }
}
