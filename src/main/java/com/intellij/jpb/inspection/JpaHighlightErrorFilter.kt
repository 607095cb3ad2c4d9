/*
 * Hides error-severity highlights whose description contains the bundle text for
 * suppress.LombokBuilderAllArgsInspection, while every other highlight is kept, including
 * lower-severity ones with the same text.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.psi.PsiFile

class JpaHighlightErrorFilter : HighlightInfoFilter {
  override fun accept(highlightInfo: HighlightInfo, file: PsiFile?): Boolean {
    val description = highlightInfo.description
    // A highlight with a null description always passes.
    if (description != null
      && highlightInfo.severity == HighlightSeverity.ERROR
      && description.contains(JpaBuddyBundle.message("suppress.LombokBuilderAllArgsInspection"))
    ) return false
    return true
  }
}
