/*
 * Inspector property for a repository method's graph that holds no value of its own. Reading
 * always returns null and writes are ignored. The edit button opens a RepositoryGraphEditor for
 * the method.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem

class GraphRepoMethodItem(method: RepositoryMethodPsi)
    : RepositoryMethodItem<Any>(method), SdObjectModelItem {

    override fun getName(): String = JpaModelBundle.message("graph")

    override fun doGetValue(): String? = null

    override fun setValue_(value: Any?) {
    }

    override fun getEditBtnCaption(): String = JpaBuddyBundle.message("action.edit.lowercase") + "..."

    /**
     * Returning null after the editor is shown leaves the property value unchanged.
     */
    override fun actionPerformed(): Any? {
        RepositoryGraphEditor(repositoryPsi).show()
        return null
    }
}
