/*
 * Language-specific service that turns an EntityInspectorIndexModel into an Index and finds its
 * PSI element; instances come from the companion provider.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.psi.PsiElement

abstract class IndexModelParser : HLanguageService {
  abstract fun parseIndex(model: EntityInspectorIndexModel): Index?
  abstract fun getPsiElement(model: EntityInspectorIndexModel): PsiElement?
  companion object: HLanguageService.Provider<IndexModelParser>(IndexModelParser::class.java)
}
