/*
 * Changes a repository method's return type through the IDE change-signature refactoring, keeping
 * its name and parameters as they are. setValue_ asks the subclass for the new type text through
 * createNewTypeFqn, parses it into a PsiType and runs a ChangeSignatureProcessor with it. The
 * afterChangeSignatureAction hook lets subclasses make follow-up edits inside that same
 * refactoring. wrapGenericTypes builds the nested generic text that subclasses return.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.psi.PsiElementFactory
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessor
import com.intellij.refactoring.changeSignature.ParameterInfoImpl

// Nests the non-null types as generics, outermost first: ("A", "B", "C") gives "A<B<C>>"
fun wrapGenericTypes(vararg types: String?): String =
    types.filterNotNull().reversed().fold("") { acc, type -> if (acc.isEmpty()) type else "$type<$acc>" }

abstract class AbstractWrapTypeItem(method: RepositoryMethodPsi) : RepositoryMethodItem<String>(method), OptionsTableItem<String> {
    override fun calculatePresentationText(value: String?): String? = super<OptionsTableItem>.calculatePresentationText(value)
    override fun setValue_(value: String?) {
        val repoMethod = repositoryPsi.psiMethod
        val newTypeFqn = createNewTypeFqn(value)

        // The method is passed as context so that short or imported type names in the text resolve
        // as they would inside that method.
        val newType = PsiElementFactory.getInstance(project).createTypeFromText(newTypeFqn, repoMethod)

        val processor = object : ChangeSignatureProcessor(project,
                                                          repoMethod,
                                                          false,
                                                          null,
                                                          repoMethod.name,
                                                          newType,
                                                          ParameterInfoImpl.fromMethod(repoMethod)) {
            // The subclass hook runs from this processor callback, so its edits happen within the
            // same refactoring run as the type change.
            override fun performPsiSpoilingRefactoring() {
                afterChangeSignatureAction(value)
            }
        }

        processor.run()
    }

    protected abstract fun createNewTypeFqn(value: String?): String

    /**
     * By default nothing happens after the signature change.
     */
    protected open fun afterChangeSignatureAction(value: String?) {}
}
