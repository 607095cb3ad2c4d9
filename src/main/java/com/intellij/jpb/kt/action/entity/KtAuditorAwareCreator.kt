package com.intellij.jpb.kt.action.entity

import com.intellij.jpa.jpb.model.util.unwrapType
import com.intellij.jpb.action.creation.audit.AuditorAwareCreator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClassType
import com.intellij.psi.search.GlobalSearchScope

class KtAuditorAwareCreator : AuditorAwareCreator() {
  override fun getMethodText(parentFqn: String, project: Project): String {
    // The type found by its fully qualified name is passed through unwrapType, and its canonical
    // text fills the Optional type argument.
    val type =
      PsiClassType.getTypeByName(parentFqn, project, GlobalSearchScope.allScope(project)).unwrapType(project).canonicalText

    return "override fun getCurrentAuditor():  java.util.Optional<${type}> {\n" +
           "TODO(\"Fetch auditor instance here\")\n" +
           "}"
  }
}
