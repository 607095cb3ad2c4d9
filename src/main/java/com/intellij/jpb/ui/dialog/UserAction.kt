/*
 * Dialog result that carries a button caption. As a data class, its equality is by caption.
 */
package com.intellij.jpb.ui.dialog

import com.intellij.openapi.util.NlsContexts

data class UserAction(@NlsContexts.Button val caption: String) : CustomAction()
