// Stand-in for the Kotlin plug-in's resolveToDescriptorIfAny (a property declaration resolves to its property
// descriptor; other declarations to nothing) and analyze.
@file:JvmName("ResolutionUtils")
package org.jetbrains.kotlin.idea.caches.resolve

import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.descriptors.FunctionDescriptor
import org.jetbrains.kotlin.descriptors.PropertyDescriptor
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode

fun KtDeclaration.resolveToDescriptorIfAny(): Any? = if (this is KtProperty) PropertyDescriptor(this) else null

/** A property resolves to its property descriptor, a function to its function descriptor. */
fun KtDeclaration.resolveToDescriptorIfAny(bodyResolveMode: BodyResolveMode): CallableDescriptor? = when (this) {
  is KtProperty -> PropertyDescriptor(this)
  is KtFunction -> FunctionDescriptor(this)
  else -> null
}

/** Analyses the declaration; the host's Kotlin types are read from the text, so the context just names it. */
fun KtDeclaration.analyze(bodyResolveMode: BodyResolveMode = BodyResolveMode.FULL): BindingContext = BindingContext(this)
