/*
 * Registers mapper naming setting labels with settings search, so that each one finds the mapper
 * declaration page. Five labels come from JpaBuddyBundle and three naming option labels come from
 * JpaModelBundle, and both kinds are registered the same way.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.settings.MapperDeclarationConfigurable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MapperDeclarationConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    List<String> items = List.of(
      JpaBuddyBundle.message("mapper.naming"),
      JpaBuddyBundle.message("mapper.naming.to.entity"),
      JpaBuddyBundle.message("mapper.naming.to.dto"),
      JpaBuddyBundle.message("mapper.naming.update"),
      JpaBuddyBundle.message("mapper.naming.collection.strategy"),

      JpaModelBundle.message("mapper.naming.options.singular"),
      JpaModelBundle.message("mapper.naming.options.plural"),
      JpaModelBundle.message("mapper.naming.options.collection")
    );

    for (String option : items) {
      // Each label is registered as both the search text and the hit, with no path and no
      // stemming, under the mapper page's ID and display name.
      processor.addOptions(option, null, option, MapperDeclarationConfigurable.Companion.getID(), MapperDeclarationConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
