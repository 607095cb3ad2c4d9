/*
 * A gutter marker for a PSI element that offers a group of actions: a single action runs on click,
 * and any number of them can be picked from the popup menu. The tooltip comes from the given
 * provider, whose result is forced non-null. Markers merge only with others of this type that
 * share the same icon instance, and the filter keeps them out of diff editors.
 */
package com.intellij.jpb.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.MergeableLineMarkerInfo
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.editor.markup.MarkupEditorFilter
import com.intellij.openapi.editor.markup.MarkupEditorFilterFactory
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import javax.swing.Icon

class ActionsLineMarkerInfo(
    element: PsiElement, icon: Icon,
    tooltipProvider: Function<in PsiElement, String>,
    val myActionGroup: DefaultActionGroup
) :
    MergeableLineMarkerInfo<PsiElement>(
        element,
        element.textRange,
        icon,
        tooltipProvider,
        null,
        GutterIconRenderer.Alignment.LEFT,
        { tooltipProvider.`fun`(element)!! }
    ) {

    override fun createGutterRenderer(): GutterIconRenderer {
        return object : LineMarkerInfo.LineMarkerGutterIconRenderer<PsiElement>(this) {
            override fun isNavigateAction(): Boolean {
                return true
            }

            override fun getClickAction(): AnAction? {
                // Only a group with exactly one child gets a direct click action; with none or
                // several, null is returned and the actions are reached through the popup group.
                return if (myActionGroup.childrenCount == 1) myActionGroup.childActionsOrStubs[0] else null
            }

            override fun getPopupMenuActions(): ActionGroup {
                return myActionGroup
            }
        }
    }

    override fun getEditorFilter(): MarkupEditorFilter {
        return MarkupEditorFilterFactory.createIsNotDiffFilter()
    }

    override fun getCommonIcon(infos: MutableList<out MergeableLineMarkerInfo<*>>): Icon? = icon

    override fun canMergeWith(info: MergeableLineMarkerInfo<*>): Boolean {
        // Icons are compared by identity, not equality, so markers built with separate icon
        // instances never merge.
        return info is ActionsLineMarkerInfo && info.icon === icon
    }
}
