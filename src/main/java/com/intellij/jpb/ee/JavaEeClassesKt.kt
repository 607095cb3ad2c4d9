/*
 * Builds the single delegate, bound to JavaEeClasses, that every JavaEeClasses property uses.
 */
@file:JvmName("JavaEeClassesKt")

package com.intellij.jpb.ee

internal val descriptorDelegate = JavaEeClassDescriptorDelegate(JavaEeClasses::class)
