/*
 * Lists the ways a bean can be injected, each carrying a localized title from JpaBuddyBundle for
 * display.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiParameter
import org.jetbrains.annotations.Nls

enum class TypeInject(@Nls val title: String) {
    CONSTRUCTOR_OR_AUTOWIRED(JpaBuddyBundle.message("TypeInject.CONSTRUCTOR_OR_AUTOWIRED")),
    LOOKUP(JpaBuddyBundle.message("TypeInject.LOOKUP")),
    OBJECT_FACTORY(JpaBuddyBundle.message("TypeInject.OBJECT_FACTORY"));

    /**
     * A parameter yields its own name; a member under OBJECT_FACTORY or LOOKUP yields a call such
     * as "order()"; anything else yields null.
     */
    fun calculateInjectedName(psiMember: PsiElement): String? {
        return if (psiMember is PsiParameter) {
            psiMember.name
        } else if (psiMember is PsiMember) {
            if (this == OBJECT_FACTORY || this == LOOKUP) "${psiMember.name}()" else null
        } else null
    }
}
