package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiFile

/**
 * Per-lookup cache; a new session is created for each request, so stored values never outlive it.
 */
class PaletteModelResolveSession(
    val psiFile: PsiFile,
    val editor: EditorImpl
) : UserDataHolderBase() {

    fun <T> get(key: Key<T>): T? =
        getUserData(key)

    // Returns the stored value, or computes it with [or] and stores it.
    fun <T> get(key: Key<T>, or: () -> T): T =
        getUserData(key) ?: or().also { put(key, it) }

    /**
     * A null value reads back as absent, so get(key, or) computes it again on each call.
     */
    fun <T> put(key: Key<T>, value: T) {
        putUserData(key, value)
    }
}
