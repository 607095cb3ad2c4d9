/*
 * Tracks a PSI member through smart pointers and keeps every assigned member in a chain, in the
 * order it was added.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer

class RelatedFieldModel(field: PsiMember) {
    private val mutableChain = mutableListOf<SmartPsiElementPointer<PsiMember>>()

    init {
        mutableChain.add(field.createSmartPointer())
    }

    val chain: List<SmartPsiElementPointer<PsiMember>>
        get() = mutableChain

    /**
     * Returns the earliest member that still resolves. Assigning a new member appends it and
     * ignores null, so it shows up here only once earlier members are gone.
     */
    var field: PsiMember?
        get() = mutableChain.firstNotNullOfOrNull { it.element }
        set(value) {
            value?.createSmartPointer()?.let { mutableChain.add(it) }
        }
}
