// Stand-in for the Kotlin compiler's JVM annotation names.
@file:JvmName("JvmAnnotationUtilKt")
package org.jetbrains.kotlin.resolve.annotations

import org.jetbrains.kotlin.name.FqName

@JvmField
val JVM_STATIC_ANNOTATION_FQ_NAME: FqName = FqName("kotlin.jvm.JvmStatic")
