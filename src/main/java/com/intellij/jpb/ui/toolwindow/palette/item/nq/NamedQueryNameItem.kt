/*
 * Shows a named query's name and edits it in place in the source annotation. The shown value is
 * read from the parsed named query. A new value replaces the expression of the annotation's name
 * attribute.
 */
package com.intellij.jpb.ui.toolwindow.palette.item.nq

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElementFactory

class NamedQueryNameItem(project: Project, model: EntityNamedQueryModel) :
    NamedQueryItem<String>(project, model) {

    override fun getName(): String = JpaModelBundle.message("name")

    override fun setValue_(value: String?) {
        val namedQueryAnn = model.psiElement ?: return

        WriteCommandAction.runWriteCommandAction(project) {
            // A null or blank name deletes the whole annotation rather than clearing the
            // attribute.
            if (value.isNullOrBlank()) {
                namedQueryAnn.delete()
            } else {
                val elementFactory = PsiElementFactory.getInstance(project)
                // The text is wrapped in double quotes so it parses as a string literal, so
                // findAll becomes "findAll".
                val processedValue = "\"" + value + "\""

                val expr = elementFactory.createExpressionFromText(processedValue, namedQueryAnn)

                val attributeValue = namedQueryAnn.findAttributeValue("name")
                // If the annotation has no name attribute value, nothing is changed.
                attributeValue?.replace(expr)
            }
        }
    }


    override fun doGetValue(): String? {
        return ReadAction.compute<String?, Throwable> {
            return@compute model.namedQuery?.name
        }
    }
}
