/*
 * Reports elements as implicitly used when their containing class inherits from Flyway's
 * BaseJavaMigration or Callback, because Flyway invokes such classes rather than project code;
 * implicit reads and writes are never reported.
 */
package com.intellij.jpb.usages

import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiElement
import com.intellij.psi.util.InheritanceUtil

class MigrationAndCallbackImplicitUsageProvider : ImplicitUsageProvider {
    companion object {
        const val BASE_JAVA_MIGRATION_FQN = "org.flywaydb.core.api.migration.BaseJavaMigration"
        const val CALLBACK_FQN = "org.flywaydb.core.api.callback.Callback"
    }

    override fun isImplicitUsage(element: PsiElement): Boolean {
        // Elements with no containing class cannot match and give false.
        val psiClass = SUastUtils.getContainingClass(element)
            ?: return false

        // Either base type is enough, and subclasses further down the hierarchy count too.
        return InheritanceUtil.isInheritor(psiClass, BASE_JAVA_MIGRATION_FQN) ||
                InheritanceUtil.isInheritor(psiClass, CALLBACK_FQN)
    }

    override fun isImplicitRead(element: PsiElement) = false

    override fun isImplicitWrite(element: PsiElement): Boolean {
        return false
    }
}
