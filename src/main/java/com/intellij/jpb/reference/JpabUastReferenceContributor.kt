/*
 * Registers UAST reference providers for JPA mappedBy values and for MapStruct mapper `source` and
 * `target` values.
 */
package com.intellij.jpb.reference

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerUastReferenceProvider

class JpabUastReferenceContributor : PsiReferenceContributor() {
    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // Only mappedBy depends on the edition check, since it is skipped when
        // JpaUtils.isUltimate() is true.
        if (!JpaUtils.isUltimate()) {
            registrar.registerUastReferenceProvider(
                MappedByReferenceProvider.pattern,
                MappedByReferenceProvider()
            )
        }

        // Separate pattern and provider instances are built for the parameter names "source" and
        // "target".
        registrar.registerUastReferenceProvider(
            MapstructMapperReferenceProvider.getPattern("source"),
            MapstructMapperReferenceProvider("source")
        )

        registrar.registerUastReferenceProvider(
            MapstructMapperReferenceProvider.getPattern("target"),
            MapstructMapperReferenceProvider("target")
        )
    }
}
