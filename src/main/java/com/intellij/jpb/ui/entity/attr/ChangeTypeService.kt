/*
 * Declares a per-language service that migrates a declaration's type within a search scope and
 * reports declaration names. The companion provider resolves the implementation, which can be
 * null.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope

interface ChangeTypeService : HLanguageService {

    fun migrateType(psiElement: PsiElement, newType: PsiType, scope: GlobalSearchScope, callback: Runnable)

    fun getDeclarationName(psiElement: PsiElement): String?

    companion object : HLanguageService.Provider<ChangeTypeService?>(ChangeTypeService::class.java)
}
