package com.intellij.jpb.palette.bean

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

/**
 * Builds the type text, e.g. "java.util.List" with [String] and wrap "java.util.Optional" gives
 * "java.util.Optional<java.util.List<java.lang.String>>"; no generics adds no brackets.
 */
fun PsiClass.toFqnWithParameters(geneticTypes: List<PsiType>, wrapTypeFqn: String?): String {
    val typeParametes = if (geneticTypes.isNotEmpty()) {
        geneticTypes.joinToString(",", "<", ">") { it.canonicalText }
    } else {
        ""
    }
    val fqn = qualifiedName + typeParametes
    return wrapTypeFqn?.let { "$it<$fqn>" } ?: fqn
}

fun BeanInjector.injectBean(targetClass: PsiClass,
                            beanClassType: PsiClassType,
                            fieldName: String,
                            qualifier: String? = null,
                            typeInject: TypeInject? = null,
                            isPrototypeBean: Boolean = false): PsiElement? {
    // Throws IllegalArgumentException when the type cannot be resolved; its type arguments become
    // the generic types.
    val pc: PsiClass = beanClassType.resolve() ?: throw IllegalArgumentException("Can not resolve class of type=${beanClassType.canonicalText}")
    return injectBean(targetClass = targetClass,
        beanClass = pc,
        name = fieldName,
        qualifier = qualifier,
        genericTypes = beanClassType.parameters.toList(),
        typeInject = typeInject,
        isPrototypeBean = isPrototypeBean)
}
