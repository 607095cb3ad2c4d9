// Stand-in for the Kotlin plug-in's LightClassUtil and getAccessorLightMethods: the Java members generated for a
// Kotlin property; here its backing field, a `val`/`var` constructor parameter's field in the class's Java view.
@file:JvmName("LightClassAccessorsKt")
package org.jetbrains.kotlin.asJava

import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtParameter

object LightClassUtil {
  class PropertyAccessorsPsiMethods(val backingField: PsiField?)
}

fun KtParameter.getAccessorLightMethods(): LightClassUtil.PropertyAccessorsPsiMethods {
  val name = Regex("\\b(?:val|var)\\s+(\\w+)").find(text)?.groupValues?.get(1)
  val ktClass = PsiTreeUtil.getParentOfType(this, KtClassOrObject::class.java)
  return LightClassUtil.PropertyAccessorsPsiMethods(name?.let { ktClass?.toLightClass()?.findFieldByName(it, false) })
}
