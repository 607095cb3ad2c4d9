// Stand-in for the Kotlin plug-in's findEntry: the supertype of a list by its qualified (or short) name.
@file:JvmName("UltraLightUtilsKt")
package org.jetbrains.kotlin.asJava.classes

import org.jetbrains.kotlin.psi.KtSuperTypeList
import org.jetbrains.kotlin.psi.KtSuperTypeListEntry

fun KtSuperTypeList.findEntry(fqNameToFind: String): KtSuperTypeListEntry? =
  entries.firstOrNull { it.typeName == fqNameToFind || it.typeName == fqNameToFind.substringAfterLast('.') }
