/*
 * Lets the inspector show and change the nullability of a repository method's return value,
 * offering only the options defined for the method's language.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute.Nullability
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem

class NullabilityReturnTypeItem(
    method: RepositoryMethodPsi
) : RepositoryMethodItem<Nullability>(method), OptionsTableItem<Nullability> {

    override fun getName(): String = JpaModelBundle.message("nullability")

    override fun setValue_(value: Nullability?) {
        // Nothing is written when the method has no PSI element or no updater is found; a null
        // value is passed to the updater unchanged.
        repositoryPsi.psiElement?.let { psi ->
            RepositoryUpdater.getInstance(psi)?.updateNullability(value, repositoryPsi)
        }
    }

    override fun doGetValue(): Nullability = repositoryPsi.returnNullability

    /**
     * The options depend on the language of the PSI method and are rebuilt on each call.
     */
    override fun getOptions(): LinkedHashSet<Nullability> = LinkedHashSet(BasicRepositoryAttribute.Nullability.getItems(repositoryPsi.psiMethod.language))

    override fun calculatePresentationText(value: Nullability?): String? {
        // NotSet and null both render as an empty cell rather than a caption.
        return if (value == Nullability.NotSet || value == null) "" else value.caption
    }
}
