package com.intellij.jpa.jpb.model.core.enp

import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass

/**
 * Adds actions to the header shown above an entity's editor, after the built-in ones.
 */
interface EntityEditorActionProvider {

    fun createActions(actionGroup: DefaultActionGroup, entityClass: PsiClass)

    companion object {
        @JvmField
        val EP: ExtensionPointName<EntityEditorActionProvider> =
            ExtensionPointName.create("com.intellij.jpa.jpb.model.entityEditorActionProvider")
    }
}
