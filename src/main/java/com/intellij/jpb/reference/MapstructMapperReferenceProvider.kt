/*
 * Supplies references for the string value of one attribute of org.mapstruct.Mapping, and supplies
 * none when the MapStruct plugin check succeeds. The starting class comes from the enclosing
 * mapper method: its return type for "target", otherwise its first parameter without
 * @MappingTarget. A dotted path is then walked one segment at a time. Each segment is matched
 * against the current class's fields and its accessor methods, and the matched member's type
 * becomes the class for the next segment. The result is one MapstructAttributeReference per
 * segment, each covering that segment's text.
 */
package com.intellij.jpb.reference

import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.type
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.UastPatterns
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiReference
import com.intellij.psi.UastInjectionHostReferenceProvider
import com.intellij.psi.impl.light.LightElement
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.evaluateString
import org.jetbrains.uast.getParentOfType

class MapstructMapperReferenceProvider(val attributeName: String) :
    UastInjectionHostReferenceProvider() {

    override fun getReferencesForInjectionHost(
        uExpression: UExpression,
        host: PsiLanguageInjectionHost,
        context: ProcessingContext
    ): Array<PsiReference> {
        if (HProjectUtils.isHaveMapstructPlugin()) {
            return PsiReference.EMPTY_ARRAY
        }

        val path = uExpression.evaluateString() ?: return PsiReference.EMPTY_ARRAY
        val psiClass = uExpression.getContainingClass() ?: return PsiReference.EMPTY_ARRAY

        val originalElement = uExpression.sourcePsi ?: return PsiReference.EMPTY_ARRAY
        return collectReferencesRecursive(path, psiClass, 0, originalElement).toTypedArray()
    }

    private fun collectReferencesRecursive(
        path: String,
        lastClass: PsiClass,
        lastOffset: Int,
        originalElement: PsiElement
    ): List<PsiReference> {
        // For "address.city" at offset 0, the dot is found at 7 and the name is "address"; the
        // next call starts at 8, finds no dot, and takes "city".
        val newOffset = path.indexOf(".", lastOffset)

        val name = path.substring(lastOffset, if (newOffset != -1) newOffset else path.length)

        val field = lastClass.fieldsAndRecordsNoLightCheck.firstOrNull { it.name == name }
        val method = lastClass.allMethods
                .firstOrNull { getPossibleMethodNames(name).contains(it.name) }

        // A field yields the setter or getter name derived from it; the setter is skipped when a
        // matched method is not physical. Without a field, the method's own name is used, and ""
        // when neither matched.
        val methodName = getMethodName(field, method != null && !method.isPhysical) ?: method?.name ?: ""

        val resultType = field?.type ?: method?.returnType

        // This reference runs to the end of the path and is used for the last segment or when the
        // type cannot be followed further.
        val reference =
            MapstructAttributeReference(originalElement, methodName, lastClass, lastOffset, path.length)
        if (resultType != null && newOffset > 0) {
            val type = resultType as? PsiClassType ?: return listOf(reference)
            // For a parameterized type such as List<Address>, the first type argument, Address,
            // becomes the next class.
            val psiClass = (if (type.parameters.isNotEmpty()) PsiTypesUtil.getPsiClass(type.parameters[0])
                else PsiTypesUtil.getPsiClass(type)) ?: return listOf(reference)
            // An intermediate segment covers only its own name; the recursion resumes one
            // character past the dot.
            return listOf(
                MapstructAttributeReference(originalElement, methodName, lastClass, lastOffset, lastOffset + name.length)
            ) + collectReferencesRecursive(path, psiClass, lastOffset + name.length + 1, originalElement)
        }
        return listOf(reference)
    }

    private fun getMethodName(member: PsiMember?, ignoreSetter: Boolean): String? {
        if (member == null) return null

        val memberName = when (member) {
            is PsiField -> PropertyUtilBase.suggestPropertyName(member)
            else -> member.name ?: ""
        }

        return when {
            // For a field "name", target mappings produce "setName" and source mappings produce
            // "getName".
            attributeName == "target" && !ignoreSetter -> PropertyUtilBase.suggestSetterName(memberName)
            else -> PropertyUtilBase.suggestGetterName(memberName, member.type)
        }
    }

    /**
     * "city" gives ["setCity"] for target and ["getCity", "isCity"] for source; an empty name
     * gives the bare prefixes.
     */
    private fun getPossibleMethodNames(name: String): List<String> {
        val methodNamePrefix = when {
            attributeName == "target" -> listOf("set")
            else -> listOf("get", "is")
        }
        return methodNamePrefix.map {
            if (name.isEmpty()) it + name else it + name.substring(0, 1).uppercase() + name.substring(1)
        }
    }

    private fun UExpression.getContainingClass(): PsiClass? {
        // Returns null, and so no references, when the expression is not inside a method.
        val contextMethod = getParentOfType<UMethod>(true)?.javaPsi
            ?: return null
        return when {
            attributeName == "target" -> {
                // Target attributes are resolved against the method's return class
                return PsiTypesUtil.getPsiClass(contextMethod.returnType)
            }
            else -> {
                // Source attributes are resolved against the first parameter without @MappingTarget
                val parameter = contextMethod.parameterList.parameters
                    .firstOrNull { !it.hasAnnotation("org.mapstruct.MappingTarget") }
                PsiTypesUtil.getPsiClass(parameter?.type)
            }
        }
    }

    companion object {
        /**
         * Matches injection-host expressions that are the value of the named attribute of a
         * Mapping annotation.
         */
        fun getPattern(attributeName: String): UExpressionPattern<*, *> {
            return UastPatterns.injectionHostUExpression()
                .annotationParams(
                    UastPatterns.uAnnotationQualifiedNamePattern(StandardPatterns.string().equalTo("org.mapstruct.Mapping")),
                    StandardPatterns.string().oneOf(attributeName)
                )
        }
    }
}

/**
 * All fields, inherited ones included, plus record components, with light elements removed.
 */
val PsiClass.fieldsAndRecords: List<PsiMember>
    get() = allFields.toList<PsiMember>().plus(recordComponents).filterNot { it is LightElement }

/**
 * Records contribute only their record components, and other classes contribute all their fields,
 * with light elements kept.
 */
val PsiClass.fieldsAndRecordsNoLightCheck: List<PsiMember>
    get() = if (isRecord) {
        recordComponents.asList()
    } else allFields.toList()
