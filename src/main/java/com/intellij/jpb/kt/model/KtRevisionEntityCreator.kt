/*
 * Supplies the Kotlin-specific parts of revision entity creation: source text for listener
 * methods, a class-reference suffix, and insertion of a method into a Kotlin class. getMethodsText
 * always returns a newRevision stub and adds an entityChanged stub only for the entity-tracking
 * listener parent. addMethodToClass places the given element just before the closing brace of the
 * class body.
 */
package com.intellij.jpb.kt.model

import com.intellij.jpa.jpb.modelkt.util.getOrCreateClassBody
import com.intellij.jpb.action.creation.entity.RevisionEntityCreator
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.asJava.classes.KtLightClass

class KtRevisionEntityCreator : RevisionEntityCreator() {

  override fun getMethodsText(revisionEntityFqn: String, parentFqn: String): MutableList<String> {
    val result = mutableListOf<String>()
    result.add("""
                override fun newRevision(revisionEntity: Any?) {
                    val newRevision = revisionEntity as? $revisionEntityFqn
                    TODO("Not yet implemented")
                }
            """.trimIndent())

    // This is an exact string match, so any other parent name gets only the newRevision stub.
    if (parentFqn == "org.hibernate.envers.EntityTrackingRevisionListener") {
      result.add("""
                override fun entityChanged(
                entityClass: Class<*>?,
                entityName: String?,
                entityId: Any?,
                revisionType: org.hibernate.envers.RevisionType?,
                revisionEntity: Any?
                ) {
                TODO("Not yet implemented")
                }
            """.trimIndent())
    }

    return result
  }

  override fun getClassAccessElement(): String {
    return "::class"
  }

  override fun addMethodToClass(psiClass: PsiClass, psiElement: PsiElement): PsiElement? {
    // Classes that are not Kotlin light classes, or whose body cannot be obtained, get nothing
    // inserted and return null.
    val klc = psiClass as? KtLightClass ?: return null
    val classBody = klc.getOrCreateClassBody() ?: return null
    return classBody.addBefore(psiElement, classBody.rBrace)
  }
}
