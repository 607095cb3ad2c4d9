package com.intellij.jpa.jpb.model.ui.component

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.ColoredListCellRenderer

/**
 * A text field naming one or (when multi-select) several of the variants, comma-separated, with a browse button
 * that subclasses bind to a chooser. [choices] and [multiselect] are what a chooser offers.
 */
abstract class EventField<T>(
  project: Project,
  val choices: List<T>,
  val multiselect: Boolean,
  val completionProvider: EventCompletionProvider,
) : TextFieldWithBrowseButton() {

  /** Names the chosen variants in the text, by [searchBy]. */
  fun select(selected: List<T>) {
    setText(selected.joinToString(", ") { searchBy(it) })
  }

  abstract fun getRenderer(): ColoredListCellRenderer<T>

  abstract fun getTitleText(): String

  /** The text that names the variant in the field. */
  abstract fun searchBy(event: T): String
}
