/*
 * Changes the declared type of a Kotlin property by running the Kotlin change-signature
 * refactoring on it, and also reports a declaration's name. migrateType goes from the element's
 * navigation element to its Kotlin declaration and property descriptor. It converts the requested
 * Java type to a Kotlin type in that declaration's context, and then has a change-signature
 * processor rewrite only the return type.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector

import com.intellij.jpa.jpb.modelkt.util.resolveToKotlinType
import com.intellij.jpb.ui.entity.attr.ChangeTypeService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.kotlin.descriptors.PropertyDescriptor
import org.jetbrains.kotlin.idea.caches.resolve.resolveToDescriptorIfAny
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeInfo
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeSignatureData
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinChangeSignatureProcessor
import org.jetbrains.kotlin.idea.refactoring.changeSignature.KotlinTypeInfo
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtNamedDeclaration

class KtChangeTypeService : ChangeTypeService {

    override fun migrateType(psiElement: PsiElement, newType: PsiType, scope: GlobalSearchScope, callback: Runnable) {
        val property = psiElement.navigationElement as? KtDeclaration ?: return
        val ktType = newType.resolveToKotlinType(psiElement.project, property)

        // Only properties go on to the refactoring; functions, classes or unresolved declarations
        // end the call without running the refactoring or the callback.
        val callableDescriptor = property.resolveToDescriptorIfAny() as? PropertyDescriptor ?: return
        val changeInfo = KotlinChangeInfo(
            KotlinChangeSignatureData(
                callableDescriptor,
                property,
                listOf(callableDescriptor)
            ),
            context = property
        )
        // A property's type is its descriptor's return type, so setting the new return type info
        // is what changes the declared type.
        changeInfo.newReturnTypeInfo = KotlinTypeInfo(false, ktType)

        val processor = KotlinChangeSignatureProcessor(psiElement.project, changeInfo, "ChangeSignature")
        // The callback is registered as the prepare-success callback, so it runs only after the
        // processor finishes preparing successfully.
        processor.setPrepareSuccessfulSwingThreadCallback(callback)
        processor.run()
    }

    override fun getDeclarationName(psiElement: PsiElement): String? {
        return (psiElement.navigationElement as? KtNamedDeclaration)?.name
    }
}
