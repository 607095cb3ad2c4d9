package com.intellij.jpb.kt.model

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.action.creation.hibernateEvent.HibernateEventCreator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody
import org.jetbrains.uast.UMethod

class KtHibernateEventCreator(project: Project) : HibernateEventCreator(project) {
    private val factory = KtPsiFactory(project, markGenerated = false)

    override fun getStatementExpression(
        entities: List<Entity>,
        psiClass: PsiClass
    ): PsiElement? {
        // The prefix is empty for the first entity only, so entities A and B give "if (entity is
        // A) {…} else if (entity is B) {…}"; an empty list produces no expression and returns
        // null.
        var expressionText = ""
        var prefix = ""
        entities.forEach {
            val psiFqn = it.fqn

            expressionText += prefix + "if (entity is $psiFqn) {\n" + "TODO(\"handle logic...\")\n" + "}"

            prefix = " else "
        }
        if (expressionText.isEmpty()) {
            return null
        }

        return factory.createExpression(expressionText)
    }

    override fun addCastExpressionToMethod(
        parameterName: String,
        uMethod: UMethod,
        methodName: String,
        statementExpression: PsiElement
    ) {
        val function = uMethod.sourcePsi as? KtNamedFunction ?: return
        val body = function.bodyBlockExpression ?: return
        val lBrace = body.lBrace ?: return
        // The first "get" is removed and the rest decapitalized, so "getObject" becomes "object",
        // which is backticked because it is a keyword: "val entity = event?.`object`".
        val accessEntity = StringUtil.decapitalize(methodName.replaceFirst("get", "")).let {
            if (it == "object") "`$it`" else it
        }
        val entityVal = "val entity = $parameterName?.$accessEntity"
        val entityProperty = factory.createProperty(entityVal).let {
            // make sure the body starts with a line break
            if (lBrace.nextSibling !is PsiWhiteSpace) {
                body.addAfter(factory.createNewLine(), lBrace)
            }
            return@let it
        }

        // Each addAfter inserts directly after the brace, so these calls run in reverse; the
        // resulting order is the entity property, a newline, then the statement, followed by the
        // existing body.
        body.addAfter(statementExpression, lBrace)
        body.addAfter(factory.createNewLine(), lBrace)
        body.addAfter(entityProperty, lBrace)
    }


    override fun addLoggerToClass(psiClass: PsiClass) {
        // Only Kotlin light classes are handled; any other PsiClass is left unchanged.
        val ktLightClass = psiClass as? KtLightClass ?: return
        val ktOrigin = ktLightClass.kotlinOrigin ?: return
        val classBody = ktOrigin.getOrCreateBody()
        val lBrace = classBody.lBrace ?: return
        val loggerText =
            "private val logger = org.slf4j.LoggerFactory.getLogger(javaClass)"

        // Two newlines are added inside the declaration itself, so a blank line follows the logger
        // once it is placed right after the class's opening brace.
        val loggerProperty = factory.createDeclaration<KtDeclaration>(loggerText).apply {
            // blank lines after the logger declaration
            val newLine = factory.createWhiteSpace("\n\n")
            add(newLine)
        }

        ktOrigin.getOrCreateBody().addAfter(loggerProperty, lBrace)
    }
}
