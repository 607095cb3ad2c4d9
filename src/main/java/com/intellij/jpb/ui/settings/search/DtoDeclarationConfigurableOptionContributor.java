/*
 * Registers six DTO declaration setting labels with settings search, so that searching for any of
 * them finds the DTO declaration page.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.settings.DtoDeclarationConfigurable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DtoDeclarationConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    List<String> items = List.of(
      JpaBuddyBundle.message("serializable.type"),
      JpaBuddyBundle.message("class.name.postfix"),
      JpaBuddyBundle.message("use.lombok"),
      JpaBuddyBundle.message("dto.comment.regexp"),
      JpaBuddyBundle.message("dto.name.pattern.regexp"),
      JpaBuddyBundle.message("class.comment")
    );

    for (String option : items) {
      // Each label is both the searched text and the shown hit, with no path, and the last
      // argument turns off stemming, so each label is matched as written.
      processor.addOptions(option, null, option, DtoDeclarationConfigurable.Companion.getID(), DtoDeclarationConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
