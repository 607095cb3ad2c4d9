// Stand-in for the Kotlin plug-in's resolution API. A property (parameter) declaration resolves to its property
// (parameter) descriptor;
// analyze gives a declaration's binding context. A call `Name(...)` resolves to the constructor of the class it
// names: a qualified name, or a simple name found through the file's imports (single or on demand) or in the
// file's package, among the project's and library classes; the constructor's return type is that class.
@file:JvmName("ResolutionUtils")
package org.jetbrains.kotlin.idea.caches.resolve

import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.descriptors.ConstructorDescriptor
import org.jetbrains.kotlin.descriptors.FunctionDescriptor
import org.jetbrains.kotlin.descriptors.PropertyDescriptor
import org.jetbrains.kotlin.descriptors.ValueParameterDescriptor
import org.jetbrains.kotlin.psi.KtElementImpl
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.resolve.calls.model.ResolvedCall
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode

fun KtDeclaration.resolveToDescriptorIfAny(): Any? = when (this) {
  is KtProperty -> PropertyDescriptor(this)
  is KtParameter -> ValueParameterDescriptor(this)
  else -> null
}

fun KtCallElement.resolveToCall(): ResolvedCall<out ConstructorDescriptor>? {
  val callee = text.substringBefore('(').trim().removePrefix("@").trim()
  if (callee.isEmpty()) return null
  val file = containingFile ?: return null
  val facade = JavaPsiFacade.getInstance(project)
  val scope = GlobalSearchScope.allScope(project)
  val imports = Regex("(?m)^\\s*import\\s+([\\w.]*\\w)(\\.\\*)?").findAll(file.text).toList()
  val candidates = when {
    '.' in callee -> listOf(callee)
    else -> imports.filter { it.groupValues[2].isEmpty() && it.groupValues[1].substringAfterLast('.') == callee }.map { it.groupValues[1] } +
            imports.filter { it.groupValues[2].isNotEmpty() }.map { it.groupValues[1] + "." + callee } +
            listOfNotNull((file as? PsiClassOwner)?.packageName?.takeIf { it.isNotEmpty() }?.let { "$it.$callee" })
  }
  val fqn = candidates.firstOrNull { facade.findClass(it, scope) != null } ?: return null
  val constructor = object : ConstructorDescriptor {
    override fun getReturnType(): KotlinType = KotlinType(fqn)
  }
  return object : ResolvedCall<ConstructorDescriptor> {
    override fun getCandidateDescriptor(): ConstructorDescriptor = constructor
  }
}

/** A property resolves to its property descriptor, a function to its function descriptor. */
fun KtDeclaration.resolveToDescriptorIfAny(bodyResolveMode: BodyResolveMode): CallableDescriptor? = when (this) {
  is KtProperty -> PropertyDescriptor(this)
  is KtFunction -> FunctionDescriptor(this)
  else -> null
}

/** Analyses the element; the host's Kotlin types are read from the text, so the context just names it. */
fun KtElementImpl.analyze(bodyResolveMode: BodyResolveMode = BodyResolveMode.FULL): BindingContext = BindingContext(this)
