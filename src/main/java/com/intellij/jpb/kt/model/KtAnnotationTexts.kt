package com.intellij.jpb.kt.model

/** The annotation text without its leading `@` (the form the Kotlin annotation entry is made from). */
internal fun deleteFirstAt(annotationText: String): String = annotationText.replaceFirst("@", "")
