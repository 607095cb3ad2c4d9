/*
 * Makes the database drivers settings page findable from settings search. The caption of every
 * unique main database type, plus the driver class, driver version and additional drivers labels,
 * is registered as an option of that page.
 */
package com.intellij.jpb.ui.settings.search;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.ui.settings.DatabaseDriversConfigurable;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DatabaseDriversConfigurableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    // The captions are copied into a new ArrayList so the three fixed labels can be appended after
    // them.
    List<String> items = new ArrayList<>(ContainerUtil.map(DbType.getUniqueMainTypes(), DbType::getCaption));
    items.addAll(List.of(JpaBuddyBundle.message("driver.class"), JpaBuddyBundle.message("db.driver.version"), JpaBuddyBundle.message("additional.db.drivers")));

    for (String option : items) {
      // Each label is both the searched text and the shown hit, with no path, and the final false
      // turns off stemming.
      processor.addOptions(option, null, option, DatabaseDriversConfigurable.Companion.getID(), DatabaseDriversConfigurable.Companion.getDISPLAY_NAME(), false);
    }
  }
}
