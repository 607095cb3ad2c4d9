// Stand-in for the IntelliJ Platform's UAST top-level functions (toUElement, getUastParentOfType,
// getParentOfType, findUElementAt, evaluateString, ...), over the Java converter.
package org.jetbrains.uast

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.uast.java.JavaUastConverter
import org.jetbrains.uast.kotlin.KotlinUastConverter

fun PsiElement?.toUElement(): UElement? = KotlinUastConverter.convert(this) ?: JavaUastConverter.convert(this)

fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? {
    val element = toUElement()
    return if (cls.isInstance(element)) cls.cast(element) else null
}

inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = toUElement(T::class.java)

/** The nearest UAST node of the class made from this element (unless strict) or one of its PSI ancestors. */
fun <T : UElement> PsiElement?.getUastParentOfType(cls: Class<out T>, strict: Boolean = false): T? {
    var element = if (strict) this?.parent else this
    while (element != null) {
        val converted = element.toUElement(cls)
        if (converted != null) return converted
        element = element.parent
    }
    return null
}

inline fun <reified T : UElement> PsiElement?.getUastParentOfType(strict: Boolean = false): T? =
    getUastParentOfType(T::class.java, strict)

/** The nearest UAST ancestor of the class, starting with this node itself unless strict. */
fun <T : UElement> UElement.getParentOfType(parentClass: Class<out T>, strict: Boolean = true): T? {
    var element: UElement? = if (strict) uastParent else this
    while (element != null) {
        if (parentClass.isInstance(element)) return parentClass.cast(element)
        element = element.uastParent
    }
    return null
}

inline fun <reified T : UElement> UElement.getParentOfType(strict: Boolean = true): T? = getParentOfType(T::class.java, strict)

/** The call this node is, or the call its selector is, or the nearest call around it. */
fun UElement?.getUCallExpression(searchLimit: Int = Int.MAX_VALUE): UCallExpression? {
    var element = this
    var steps = 0
    while (element != null && steps <= searchLimit) {
        if (element is UCallExpression) return element
        if (element is UQualifiedReferenceExpression) {
            val call = element.sourcePsi?.parent.toUElement()
            if (call is UCallExpression) return call
        }
        element = element.uastParent
        steps++
    }
    return null
}

/** The nearest node of the class around the file's leaf at the offset. */
fun <T : UElement> PsiFile.findUElementAt(offset: Int, cls: Class<out T>): T? = findElementAt(offset).getUastParentOfType(cls)

/** The node that an identifier names: the declaration or reference the identifier belongs to. */
fun getUParentForIdentifier(identifier: PsiElement): UElement? = (identifier.toUElement() as? UIdentifier)?.uastParent

val UElement.sourcePsiElement: PsiElement?
    get() = sourcePsi

/** The expression's value if it is a constant string. */
fun UExpression.evaluateString(): String? = evaluate() as? String
