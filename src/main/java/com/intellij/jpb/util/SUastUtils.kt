package com.intellij.jpb.util

import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UTypeReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.toUElement

/**
 * UAST helpers shared by Java and Kotlin code.
 */
object SUastUtils {
    /** The declared type of a field or property, or the return type of a getter, as written in source. */
    @JvmStatic
    fun getMemberTypeReference(member: UDeclaration): UTypeReferenceExpression? = when (member) {
        is UVariable -> member.typeReference
        is UMethod -> member.javaPsi.returnTypeElement.toUElement() as? UTypeReferenceExpression
        else -> null
    }
}
