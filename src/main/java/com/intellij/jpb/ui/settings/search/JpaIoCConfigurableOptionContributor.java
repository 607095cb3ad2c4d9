/*
 * Registers five labels for bean injection and completion settings with settings search, each
 * pointing at the page identified by JpaIoCConfigurable's ID and display name.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.settings.JpaIoCConfigurable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JpaIoCConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    List<String> items = List.of(
      JpaBuddyBundle.message("smart.bean.injection"),
      JpaBuddyBundle.message("default.beans.inject.strategy"),
      JpaBuddyBundle.message("enable.completion"),
      JpaBuddyBundle.message("smart.completion.availability.enableExisting.caption"),
      JpaBuddyBundle.message("smart.completion.availability.enableCreation.caption")
    );

    for (String option : items) {
      // Each label doubles as the searched text and the hit, with no path given and stemming off,
      // in the same way as the other contributors.
      processor.addOptions(option, null, option, JpaIoCConfigurable.Companion.getID(), JpaIoCConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
