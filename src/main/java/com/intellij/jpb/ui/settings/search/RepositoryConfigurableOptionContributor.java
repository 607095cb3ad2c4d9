/*
 * Registers the repository name suffix label and three condition form labels with settings search,
 * so that each one finds the repository settings page.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpb.action.creation.repository.RepositoryConfigurable;
import com.intellij.jpb.msg.JpaBuddyBundle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepositoryConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    List<String> items = List.of(
      JpaBuddyBundle.message("default.repository.name.suffix"),

      JpaBuddyBundle.message("repository.equality.condition.form"),
      JpaBuddyBundle.message("repository.verb.conditions.form"),
      JpaBuddyBundle.message("repository.other.conditions.form")
    );

    for (String option : items) {
      // Each label is both the search text and the hit, with no path and stemming off, under
      // RepositoryConfigurable's ID and display name.
      processor.addOptions(option, null, option, RepositoryConfigurable.Companion.getID(), RepositoryConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
