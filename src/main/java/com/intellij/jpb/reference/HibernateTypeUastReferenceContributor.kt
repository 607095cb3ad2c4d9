/*
 * Registers the Hibernate @Type reference provider with the platform.
 */
package com.intellij.jpb.reference

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerUastReferenceProvider

class HibernateTypeUastReferenceContributor : PsiReferenceContributor() {
    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // The registration is skipped entirely when JpaUtils.isUltimate() is true.
        if (JpaUtils.isUltimate()) return
        registrar.registerUastReferenceProvider(
            HibernateTypeReferenceProvider.pattern,
            HibernateTypeReferenceProvider()
        )
    }
}
