// Stand-in for the Kotlin compiler's nullability helpers of a type (held as its text).
@file:JvmName("TypeUtilsKt")
package org.jetbrains.kotlin.types.typeUtil

import org.jetbrains.kotlin.types.KotlinType

fun KotlinType.makeNullable(): KotlinType = if (isMarkedNullable) this else KotlinType("$this?")

fun KotlinType.makeNotNullable(): KotlinType = if (isMarkedNullable) KotlinType(toString().removeSuffix("?")) else this
