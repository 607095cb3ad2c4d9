/*
 * Offers quick fixes for unresolved Kotlin references. Every such reference gets a
 * create-custom-entity fix, and the reference element's direct parent decides whether a projection
 * fix or a create-repository-method fix is added as well.
 */
package com.intellij.jpb.kt.codeinsight

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider
import com.intellij.jpb.codeinsight.CreateMethodToRepositoryFix
import com.intellij.jpb.inspection.fix.CreateCustomEntityFix
import com.intellij.jpb.inspection.fix.CreateProjectionFix
import org.jetbrains.kotlin.idea.references.KtReference
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtTypeElement

class KotlinQuickFixProvider : UnresolvedReferenceQuickFixProvider<KtReference>() {
    override fun getReferenceClass(): Class<KtReference> {
        return KtReference::class.java
    }

    override fun registerFixes(ref: KtReference, registrar: QuickFixActionRegistrar) {
        val parentElement = ref.element.parent
        registrar.register(CreateCustomEntityFix(ref))
        // Only the immediate parent is checked. A reference inside a type element gets the
        // projection fix, one whose parent is a call expression gets the repository-method fix,
        // and any other position gets only the entity fix.
        when (parentElement) {
            is KtTypeElement -> registrar.register(CreateProjectionFix(ref))
            is KtCallExpression -> registrar.register(CreateMethodToRepositoryFix(ref))
        }
    }
}
