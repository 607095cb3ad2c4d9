/*
 * Provides a named query row that holds no editable value and offers a navigate button instead.
 * Pressing the button moves the editor to the annotation's query attribute.
 */
package com.intellij.jpb.ui.toolwindow.palette.item.nq

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.PsiNavigateUtil

class NamedQueryQueryItem(project: Project, model: EntityNamedQueryModel) :
    NamedQueryItem<Any>(project, model), SdObjectModelItem {

    override fun getName(): String = JpaModelBundle.message("query")

    /**
     * This row stores no value, so input is ignored and the getter below always returns null.
     */
    override fun setValue_(value: Any?) {
    }

    override fun doGetValue(): String? {
        return null
    }

    override fun getEditBtnCaption(): String {
        return JpaBuddyBundle.message("action.navigate.lowercase")
    }

    /**
     * Returns null after navigating, because the button produces no new value for the row.
     */
    override fun actionPerformed(): Any? {
        navigateToQueryValue()
        return null
    }

    private fun navigateToQueryValue() {
        val namedQueryAnn = model.psiElement ?: return
        // falls back to the annotation itself when the "query" attribute is absent
        val element: PsiElement = (namedQueryAnn.findAttribute("query") as? PsiElement) ?: namedQueryAnn

        PsiNavigateUtil.navigate(element)
    }
}
