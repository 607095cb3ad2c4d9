/*
 * Wraps a search scope so searches skip libraries and library sources, keeping the base scope's
 * other decisions.
 */
package com.intellij.jpb.pojo

import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope

internal class ProductionDelegatingGlobalSearchScope(baseScope: GlobalSearchScope) :
    DelegatingGlobalSearchScope(baseScope) {
    override fun isSearchInLibraries(): Boolean = false
    override fun isForceSearchingInLibrarySources(): Boolean = false
}
