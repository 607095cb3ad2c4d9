@file:JvmName("CachedValues")

package com.intellij.jpa.jpb.model.core

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import java.util.concurrent.ConcurrentHashMap

private val keys = ConcurrentHashMap<Class<*>, Key<CachedValue<*>>>()

/**
 * The value the provider computes for this element, kept on the element until the project's PSI
 * changes. Each place in the code that calls this (each provider lambda) has its own value.
 */
@JvmName("cachedValueOf")
fun <T> PsiElement.cachedValue(provider: () -> T): T = cachedValue(this, provider)

/**
 * The value the provider computes for the element, kept on the element until the project's PSI
 * changes. Each place in the code that calls this (each provider lambda) has its own value.
 */
fun <T> cachedValue(element: PsiElement, provider: () -> T): T {
    @Suppress("UNCHECKED_CAST")
    val key = keys.computeIfAbsent(provider.javaClass) { Key.create("cachedValue of ${it.name}") } as Key<CachedValue<T>>
    @Suppress("UNCHECKED_CAST")
    return CachedValuesManager.getManager(element.project).getCachedValue(element, key, {
        CachedValueProvider.Result.create(provider(), PsiModificationTracker.MODIFICATION_COUNT)
    }, false) as T
}
