/*
 * Read-only inspector property showing the full return type of a repository method as presentable
 * text. Edits are ignored, and a missing type shows as null.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi

class FullReturnRepoMethodTypeItem(method: RepositoryMethodPsi)
    : RepositoryMethodItem<String>(method) {

    override fun getName(): String = JpaModelBundle.message("return.type")

    override fun setValue_(value: String?) {
    }

    override fun doGetValue(): String? {
        return repositoryPsi.fullReturnType?.presentableText
    }
}
