/*
 * Lets the user review the query settings before extraction. getQuerySettings opens a
 * configuration dialog seeded with JpqlQuerySettings.fromMethod and turns the confirmed method
 * name and named-parameter choice into new settings.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.JpqlQuerySettings
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

class ExtractAndConfigureJpqlQueryIntention(element: PsiElement? = null) : ExtractJpqlQueryIntention(element) {
    override fun getQuerySettings(psiMethod: PsiMethod): JpqlQuerySettings? {
        val project = psiMethod.project

        val configureDialog = ExtractJpqlConfigureDialog(project, psiMethod, JpqlQuerySettings.fromMethod(psiMethod))
        // Only a confirmed dialog produces settings, and the name is read trimmed through
        // newMethodName.
        if (configureDialog.showAndGet()) {
            return JpqlQuerySettings(configureDialog.newMethodName, configureDialog.useNamedParameters)
        }
        return null
    }

    override fun getFamilyName(): String = JpaModelBundle.message("extract.and.configure.jpql.query")

    companion object {
        val INSTANCE: ExtractAndConfigureJpqlQueryIntention = ExtractAndConfigureJpqlQueryIntention()
    }
}
