// Stand-in for the Kotlin plug-in's getFqName of a type: the qualified name of the type's class, without type
// arguments or `?` (`kotlin.collections.List<a.Foo>?` gives `kotlin.collections.List`).
@file:JvmName("FqNameUtilsKt")
package org.jetbrains.kotlin.idea.base.utils.fqname

import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.types.KotlinType

fun KotlinType.getFqName(): FqName? =
  toString().substringBefore('<').removeSuffix("?").trim().takeIf { it.isNotEmpty() }?.let { FqName(it) }
