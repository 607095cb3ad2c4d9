/*
 * Builds a LineMarkerInfo over the anchor's text range. Its click handler resolves smart pointers
 * to the targets at click time and drops any that no longer resolve. With one target or none left
 * it navigates directly; with more, a chooser popup lists each one. The single-target create only
 * wraps its target in a list.
 */
package com.intellij.jpa.jpb.model.core.linemarker

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.navigation.NavigationUtil
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.SmartPointerManager
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.PsiNavigateUtil
import javax.swing.Icon

/**
 * A gutter marker on an anchor element (an identifier) whose click goes to its targets: straight to a single
 * one, through a chooser popup to one of several.
 */
object SimpleLineMarker {

    @JvmStatic
    fun create(anchor: PsiElement?, target: PsiElement, icon: Icon, tooltip: String): LineMarkerInfo<*>? =
        create(anchor, icon, tooltip, listOf(target))

    @JvmStatic
    fun create(anchor: PsiElement?, icon: Icon, tooltip: String, targets: List<PsiElement>): LineMarkerInfo<*>? {
        // Returns null, meaning no marker, when the anchor is missing or there is nothing to go
        // to.
        if (anchor == null || targets.isEmpty()) return null
        // Pointers rather than the elements themselves, so a click after edits still reaches the
        // targets that survive them.
        val pointers = targets.map { SmartPointerManager.getInstance(it.project).createSmartPsiElementPointer(it) }
        val handler = GutterIconNavigationHandler<PsiElement> { event, element ->
            val valid = pointers.mapNotNull { it.element }
            if (valid.size <= 1) {
                PsiNavigateUtil.navigate(valid.firstOrNull())
                return@GutterIconNavigationHandler
            }
            val popup = NavigationUtil.getPsiElementPopup(valid.toTypedArray(), SimpleListCellRenderer.create("") { text(it) }, tooltip) {
                PsiNavigateUtil.navigate(it)
                true
            }
            if (event != null) popup.show(RelativePoint(event.component, event.point))
            else popup.showCenteredInCurrentWindow(element.project)
        }
        return LineMarkerInfo(anchor, anchor.textRange, icon, { tooltip }, handler, GutterIconRenderer.Alignment.LEFT)
    }

    private fun text(element: PsiElement): String {
        val name = (element as? PsiNamedElement)?.name ?: element.text
        // A member of a named class shows as Owner.name, e.g. Person.getId; anything else shows
        // its name or, if unnamed, its text.
        val owner = (element as? PsiMember)?.containingClass?.name ?: return name
        return "$owner.$name"
    }
}
