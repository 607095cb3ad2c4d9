/*
 * Read-only row showing a repository method's return type by its short class name, so
 * com.example.Owner is shown as Owner; a null type stays null, and setValue_ ignores edits.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.psi.util.ClassUtil

internal class ReturnRepoMethodTypeItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String?>(method) {

    override fun getName() = JpaModelBundle.message("return.type")

    override fun setValue_(value: String?) {
    }

    override fun doGetValue(): String? = repositoryPsi.returnTypeFqn?.let { ClassUtil.extractClassName(it) }
}
