/*
 * Resolves one segment of a MapStruct mapping path string to a method or field of a given class,
 * and keeps that segment's text in sync on rename. The class is held through a smart pointer, so
 * every lookup goes through the pointer and yields nothing once the class is gone. Lookup tries an
 * exact method name first, then the property name derived from it.
 */
package com.intellij.jpb.reference

import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.reference.hard.JpabStringLiteralHardReference
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import java.beans.Introspector

class MapstructAttributeReference(
    originalElement: PsiElement,
    private val methodName: String,
    referencedClass: PsiClass?,
    private val start: Int,
    private val end: Int
) : PsiReferenceBase<PsiElement?>(originalElement, false),
    JpabStringLiteralHardReference {

    /**
     * Resolution and completion read the class only through this pointer; if it is null or its
     * element is gone, they return null or an empty array.
     */
    val referencedClassPointer: SmartPsiElementPointer<PsiClass>? =
        referencedClass?.createSmartPointer()

    override fun resolve(): PsiElement? {
        val psiClass = referencedClassPointer?.element ?: return null
        // Searches all methods of the class, inherited ones included, and takes the first exact
        // name match; for "getTitle" with no such method, the fallback below looks for a member
        // named "title".
        val psiMethod = psiClass.allMethods.firstOrNull { it.name == methodName }
        if (psiMethod != null) return psiMethod
        val propertyName = getPropertyName(methodName)
        return psiClass.fieldsAndRecordsNoLightCheck.firstOrNull { it.name == propertyName }
    }

    /**
     * Completion offers only fields, or record components for records, not accessor methods.
     */
    override fun getVariants(): Array<PsiMember> {
        val psiClass = referencedClassPointer?.element ?: return emptyArray()
        return psiClass.fieldsAndRecordsNoLightCheck.toTypedArray()
    }

    override fun handleElementRename(newElementName: String): PsiElement {
        val reference = this.resolve()
        // When the target is a method or nothing resolves, a new name such as "getTitle" is
        // written into the literal as the property name "title"; a renamed field keeps its name
        // unchanged.
        return if (reference == null || reference is PsiMethod) {
            super.handleElementRename(getPropertyName(newElementName))
        } else {
            super.handleElementRename(newElementName)
        }
    }

    /**
     * Strips one accessor prefix and decapitalizes the rest, for example "isActive" → "active" and
     * "setName" → "name"; other names pass through unchanged.
     */
    private fun getPropertyName(methodName: String): String {
        return if (methodName.startsWith("is")) {
            Introspector.decapitalize(methodName.substring(2))
        } else if (methodName.startsWith("get") || methodName.startsWith("set")) {
            Introspector.decapitalize(methodName.substring(3))
        } else {
            methodName
        }
    }


    override fun getUnresolvedMessagePattern(): String {
        return JpaBuddyBundle.message("inspection.cantFindRelatedAttribute")
    }

    override fun getRangeInElement(): TextRange {
        // Offsets are relative to the evaluated string and are shifted by one to step past the
        // literal's opening quote.
        return TextRange(start + 1, end + 1)
    }

    override fun isSoft(): Boolean {
        return false
    }
}
