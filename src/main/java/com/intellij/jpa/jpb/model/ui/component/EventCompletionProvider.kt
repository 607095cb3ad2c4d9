package com.intellij.jpa.jpb.model.ui.component

import javax.swing.Icon

/**
 * What an [EventField] offers while typing: its variants (after the last comma when several may be chosen), each
 * with an icon and a tail text.
 */
open class EventCompletionProvider(variants: List<String>, isMultiselect: Boolean) {

  open fun getIcon(item: String): Icon? = null

  open fun getTailText(item: String): String = ""
}
