package com.intellij.jpb.ui

/** Something shown by name in a chooser: its label and an optional description. */
interface Presentable {
  val text: String
  fun getDescription(): String?
}
