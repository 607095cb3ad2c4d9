// Stand-in for the Kotlin plug-in's resolveToDescriptorIfAny: a property declaration resolves to its property
// descriptor; other declarations to nothing.
@file:JvmName("ResolutionUtils")
package org.jetbrains.kotlin.idea.caches.resolve

import org.jetbrains.kotlin.descriptors.PropertyDescriptor
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtProperty

fun KtDeclaration.resolveToDescriptorIfAny(): Any? = if (this is KtProperty) PropertyDescriptor(this) else null
