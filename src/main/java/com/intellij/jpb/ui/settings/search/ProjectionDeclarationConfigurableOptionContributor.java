/*
 * Registers four projection declaration setting labels with settings search, so that each one
 * finds the projection declaration page.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.settings.ProjectionDeclarationConfigurable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProjectionDeclarationConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    // These are the same four keys that the DTO contributor registers, so searching for one of
    // them lists both pages.
    List<String> items = List.of(
      JpaBuddyBundle.message("class.name.postfix"),
      JpaBuddyBundle.message("dto.comment.regexp"),
      JpaBuddyBundle.message("dto.name.pattern.regexp"),
      JpaBuddyBundle.message("class.comment")
    );

    for (String option : items) {
      // Each label is both the searched text and the hit, with no path and stemming off.
      processor.addOptions(option, null, option, ProjectionDeclarationConfigurable.Companion.getID(), ProjectionDeclarationConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
