package com.intellij.jpa.jpb.modelkt.backend.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.psi.PsiElement

/**
 * The entity writer for Kotlin sources. Its writing members are the ones of [EntityWriter]; it adds
 * how an attribute's type is written in Kotlin.
 */
abstract class KtEntityWriter : EntityWriter() {

    /** The attribute's type as Kotlin writes it in the context; null when it cannot be rendered. */
    abstract fun renderType(attribute: EntityAttribute, context: PsiElement): String?

    companion object {
        /** The Kotlin collection type of a collection attribute (List, Set, Collection, Map); null for a single value. */
        @JvmStatic
        fun getCollectionType(attribute: EntityAttribute): String? = attribute.collectionType?.className
    }
}

/** The expression that makes an empty mutable collection of the type, e.g. `mutableListOf()`. */
fun getCollectionConstructor(collectionType: Datatypes.CollectionDatatype): String = when (collectionType) {
    Datatypes.CollectionDatatype.Set -> "mutableSetOf()"
    Datatypes.CollectionDatatype.Map -> "mutableMapOf()"
    else -> "mutableListOf()"
}
