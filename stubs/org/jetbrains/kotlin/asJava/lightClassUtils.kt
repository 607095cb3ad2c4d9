// Stand-in for the Kotlin plug-in's toLightClass: the Java view of a Kotlin class.
@file:JvmName("LightClassUtilsKt")
package org.jetbrains.kotlin.asJava

import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.asJava.classes.KtLightClassImpl
import org.jetbrains.kotlin.psi.KtClassOrObject

fun KtClassOrObject.toLightClass(): KtLightClass? = KtLightClassImpl(this)
