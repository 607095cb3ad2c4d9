// Stand-in for the Kotlin plug-in's getOrCreateBody: the class body, added (` {\n}`) when the class has none.
@file:JvmName("KtPsiUtilsKt")
package org.jetbrains.kotlin.psi

fun KtClassOrObject.getOrCreateBody(): KtClassBody {
  body?.let { return it }
  add(KtElementImpl.WhiteSpace(" "))
  return add(KtClassBody()) as KtClassBody
}
