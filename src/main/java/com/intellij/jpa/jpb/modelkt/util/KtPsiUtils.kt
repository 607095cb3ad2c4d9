package com.intellij.jpa.jpb.modelkt.util

import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.getOrCreateBody

/** The body of the Kotlin class behind a light class, created when missing; null for a class of no Kotlin source. */
fun KtLightClass.getOrCreateClassBody(): KtClassBody? = kotlinOrigin?.getOrCreateBody()
