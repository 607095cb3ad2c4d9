/*
 * Extends the default-constructor quick fix so the added no-argument constructor ends up in front
 * of the first constructor that takes parameters. The base invoke runs first, then the class's
 * constructors are read again. The order is left alone when either kind of constructor is missing
 * or the parameterized one is not a direct child of the class node. Preview is disabled.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.daemon.impl.quickfix.AddDefaultConstructorFix
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModPsiUpdater
import com.intellij.psi.PsiClass
import com.intellij.psi.impl.source.SourceTreeToPsiMap
import com.intellij.psi.util.startOffset

class JavaAddConstructorFix(psiClass: PsiClass) : AddDefaultConstructorFix(psiClass) {
    override fun invoke(context: ActionContext, psiClass: PsiClass, updater: ModPsiUpdater) {
        super.invoke(context, psiClass, updater)
        val constructors = psiClass.constructors
        val notEmptyConstructor = constructors.filter { !it.parameterList.isEmpty }.firstOrNull() ?: return

        val constructorNode = SourceTreeToPsiMap.psiElementToTree(notEmptyConstructor)

        // addBefore needs its anchor to be a child of psiClass, so the move is skipped unless the
        // parameterized constructor's node sits directly under the class node.
        if (constructorNode?.treeParent != SourceTreeToPsiMap.psiElementToTree(psiClass)) return

        val emptyConstructor = constructors.filter { it.parameterList.isEmpty }.firstOrNull() ?: return

        // Move the generated no-arg constructor in front of the first constructor with parameters
        if (emptyConstructor.startOffset > notEmptyConstructor.startOffset) {
            // Inserts at the anchor first and only then deletes the element at its old position,
            // so the class ends with a single no-argument constructor.
            psiClass.addBefore(emptyConstructor, notEmptyConstructor)
            emptyConstructor.delete()
        }
    }

    override fun generatePreview(context: ActionContext?, element: PsiClass?): IntentionPreviewInfo {
        return IntentionPreviewInfo.EMPTY
    }
}
