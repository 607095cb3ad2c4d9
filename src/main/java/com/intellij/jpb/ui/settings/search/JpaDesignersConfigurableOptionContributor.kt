/*
 * Adds search terms for the designers settings page to the IDE settings search. Each localized
 * string in options is registered as a searchable option under the ID and display name of
 * JpaDesignersConfigurable. Matching any of these words then leads the search to that page.
 */
package com.intellij.jpb.ui.settings.search

import com.intellij.ide.ui.search.SearchableOptionContributor
import com.intellij.ide.ui.search.SearchableOptionProcessor
import com.intellij.jpb.msg.JpaBuddyBundle.message
import com.intellij.jpb.ui.settings.JpaDesignersConfigurable

open class JpaDesignersConfigurableOptionContributor: SearchableOptionContributor() {

  /**
   * Open so that a subclass can replace the list; processOptions reads only this property.
   */
  open val options: List<String> = listOf(message("view.mode"), message("view.mode.extensive"), message("view.mode.minimalistic"), message("view.mode.custom"),
              message("jpa.structure"),
              message("designers"),
              message("inspector.tool.window"),
              message("palette.tool.window"),
              message("editor.toolbar"),
              message("designers.entity"),
              message("designers.changelog"),
              message("designers.repository"),
              message("designers.sql"),
              message("structure.mode.separate"),
              message("structure.mode.unified"),
              message("structure.mode.project"),
              message("structure.mode.none"))

  override fun processOptions(processor: SearchableOptionProcessor) {
    for (option in options) {
      // The option text is passed both as the searchable word and as the hit text, with no path.
      processor.addOptions(option, null, option, JpaDesignersConfigurable.ID, JpaDesignersConfigurable.DISPLAY_NAME, false)
    }
  }
}
