/*
 * String-valued options item that can map a value to a PSI element, possibly null.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type

import com.intellij.psi.PsiElement

interface ReferenceOptionsTableItem : OptionsTableItem<String> {
    fun resolve(value: String): PsiElement?
}
