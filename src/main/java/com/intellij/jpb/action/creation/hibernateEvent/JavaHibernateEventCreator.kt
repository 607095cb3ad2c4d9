/*
 * Generates Java code for a Hibernate event listener. It builds an if/else-if chain that branches
 * on the runtime type of an object named entity, inserts that chain at the top of a method body
 * together with the declaration of entity, and gives the class an SLF4J logger.
 * getStatementExpression builds the chain that addCastExpressionToMethod receives. The chain
 * refers to entity but does not declare it, so it only compiles once addCastExpressionToMethod has
 * added that variable in front of it.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.pom.java.JavaFeature
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtil
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

class JavaHibernateEventCreator(project: Project) : HibernateEventCreator(project) {

    private val elementFactory = JavaPsiFacade.getInstance(project).elementFactory

    override fun getStatementExpression(entities: List<Entity>, psiClass: PsiClass): PsiElement? {
        var statement = ""
        // The PATTERNS check chooses the branch form: pattern-matching instanceof binds the typed
        // variable in the condition, while older levels need a separate cast line inside each
        // branch.
        val isJava16Plus = PsiUtil.isAvailable(JavaFeature.PATTERNS, psiClass)
        val ifExpression: StringBuilder = StringBuilder()
        for (entity in entities) {
            val entityFqn = entity.fqn
            val parameterName = StringUtil.decapitalize(entity.className)
            if (isJava16Plus) {
                ifExpression.append("${statement}if (entity instanceof $entityFqn $parameterName) {")
            } else {
                ifExpression.append("${statement}if (entity instanceof $entityFqn) {")
                ifExpression.append("\n            $entityFqn $parameterName = ($entityFqn) entity;")
            }
            ifExpression.append("\n            //TODO handle logic...\n}")
            // Each branch after the first is joined with " else ", so entities Order and Item give
            // "if (entity instanceof ...Order order) {...} else if (entity instanceof ...Item
            // item) {...}".
            statement = " else "
        }
        val result = ifExpression.toString()
        // An empty entity list leaves the text empty, and null is returned instead of parsing an
        // empty statement.
        if (result.isEmpty()) {
            return null
        }
        return elementFactory.createStatementFromText(result, psiClass)
    }

    override fun addCastExpressionToMethod(parameterName: String, uMethod: UMethod, methodName: String, statementExpression: PsiElement) {
        val javaPsiMethod = uMethod.javaPsi
        val body = javaPsiMethod.body ?: return
        val lBrace = body.lBrace ?: return
        val entityVariableText = "Object entity = $parameterName.$methodName();\n"
        val entityVariable = elementFactory.createFieldFromText(entityVariableText, javaPsiMethod)
        // Both elements go directly after the opening brace, so the one added second ends up
        // first: the entity declaration comes before the if chain that reads it, and swapping
        // these two lines would reverse that order.
        body.addAfter(statementExpression, lBrace)
        body.addAfter(entityVariable, lBrace)
    }

    override fun addLoggerToClass(psiClass: PsiClass) {
        // With Lombok available the class gets @Slf4j. Otherwise it gets an explicit static field
        // named logger, built from the class's own name.
        if (JpaUtils.isLombokAvailable(psiClass)) {
            val appender = AnnotationAppender.getInstance(psiClass) ?: return
            val uast = psiClass.toUElement() as UDeclaration
            appender.append(uast, AnnotationInfo("lombok.extern.slf4j.Slf4j"))
        } else {
            val text = "private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(${psiClass.name}.class);"
            val element = elementFactory.createFieldFromText(text, psiClass)
            psiClass.add(element)
        }
    }

}
