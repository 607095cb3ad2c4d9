/*
 * Wraps an optional item with the text a list displays, and toString returns that presentable
 * text.
 */
package com.intellij.jpb.ui

import org.jetbrains.annotations.Nls

abstract class EntryModel<T>(private val myItem: T?) {
  open val item: T?
    get() = myItem

  @get:Nls
  abstract val presentableText: String

  @get:Nls
  open val secondaryText: String
    get() = ""

  override fun toString(): String =
    presentableText

}
