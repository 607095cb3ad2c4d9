/*
 * Generate action that, inside writable repository classes, shows a popup of repository method
 * items under a localized title. The nested handler only supplies the items and the title;
 * PaletteCodeInsightActionHandler builds and runs the popup.
 */
package com.intellij.jpb.action

import com.intellij.jpa.jpb.model.action.creation.JpaBaseGenerateAction
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass

class CreateRepositoryMethodAction : JpaBaseGenerateAction(MyInsightActionHandler()) {

    override fun isValidForClass(targetClass: PsiClass): Boolean {
        // Read-only classes and classes that RepositorySearch does not report as repositories are
        // excluded.
        return targetClass.isWritable && RepositorySearch.isRepository(targetClass)
    }

    open class MyInsightActionHandler: PaletteCodeInsightActionHandler() {

        override fun getPaletteItems(): List<Item> {
            return JpaItemComponentsStore.REPOSITORY_ITEMS
        }

        override fun getPopupTitle(): String? {
            return JpaBuddyBundle.message("popup.title.repository.method")
        }
    }
}
