/*
 * Builds an inspector model only for files recognised as Liquibase changelogs, wrapping the XML
 * tag that JpbXmlUtil locates from the editor and file. Any other file, or a changelog where no
 * tag is found, yields null, so no model is shown.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.backend.util.JpbXmlUtil
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelProvider
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

class LiquibaseInspectorModelProvider : InspectorModelProvider {
  override fun resolveModel(psiFile: PsiFile, editor: Editor): InspectorModel? {
    if (LiquibaseConstant.isLiquibaseChangeLog(psiFile)) {
      val tag = JpbXmlUtil.findTag(editor, psiFile) ?: return null
      return LiquibaseXmlTagInspectorModel(tag)
    }
    else {
      return null
    }
  }
}
