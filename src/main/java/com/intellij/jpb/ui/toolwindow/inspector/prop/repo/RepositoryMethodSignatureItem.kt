/*
 * Shows the repository method's name in a row whose button opens the IDE's change-signature dialog
 * on that method; editing the cell has no effect because setValue_ does nothing.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.refactoring.changeSignature.ChangeSignatureUtil

internal class RepositoryMethodSignatureItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Any?>(method), SdObjectModelItem {

    override fun getName() = JpaModelBundle.message("edit")

    override fun doGetValue() = repositoryPsi.name

    override fun setValue_(value: Any?) {
    }

    override fun getEditBtnCaption() = "${JpaBuddyBundle.message("action.edit.lowercase")}..."

    override fun actionPerformed(): Any {
        ChangeSignatureUtil.invokeChangeSignatureOn(repositoryPsi.psiMethod, project)
        // A new non-null object is returned, unlike the null returned by the query row.
        return Any()
    }
}
