/*
 * Option property for the leading verb of a repository query method name. Reading the verb turns
 * any failure other than a control-flow exception into null. Writing swaps the parsed prefix for
 * the chosen one and renames the method through change-signature. Delete methods are offered only
 * Delete or Remove; other methods get every MethodPrefix value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethod.MethodType
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.MethodPrefix
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.psi.PsiMethod

class MethodPrefixRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String>(method), OptionsTableItem<String> {
  override fun getName(): String = JpaModelBundle.message("method.prefix")

  override fun doGetValue(): String? {
    return try {
      repositoryPsi.methodPrefix
    }
    catch (e: Exception) {
      if (e is ControlFlowException) throw e
      null
    }
  }

  override fun setValue_(value: String?) {
    // A null choice is ignored and no refactoring runs.
    if (value == null) return
    runChangeSignatureProcessor(object : ChangeMethodSignature() {
      override fun getNewName(psiMethod: PsiMethod): String {
        val partTree = repositoryPsi.partTree
        // When no prefix was parsed, the base class decides the name.
        val methodPrefix = partTree.methodPrefix ?: return super.getNewName(psiMethod)
        val currMethodPrefix = methodPrefix
        // The prefix's length is cut from the subject, e.g. subject "findTop3", prefix "find" and
        // value "read" give "readTop3" plus the predicate.
        return value + partTree.subjectSource!!.substring(currMethodPrefix.length) + partTree.predicateSource
      }
    })
  }

  override fun getOptions(): LinkedHashSet<String?> {
    val prefixes = when (repositoryPsi.type) {
      MethodType.Delete -> arrayOf(MethodPrefix.Delete, MethodPrefix.Remove)
      else -> MethodPrefix.findValues()
    }
    // Captions are shown in array order; the set drops repeated captions.
    return LinkedHashSet(prefixes.map { it.caption })
  }
}
