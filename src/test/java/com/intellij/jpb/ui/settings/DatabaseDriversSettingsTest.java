/*
 * Combines settings search with the settings dialog in one test. The search contributors must
 * place the "PostgreSQL" option on the "Database Drivers" page, and that display name then opens
 * the dialog. The dialog handler fills three text fields found by component name and presses OK,
 * after which the application-level Drivers service holds the driver class, the version and the
 * list of additional drivers. The handler is static and is cleared after each test.
 */
package com.intellij.jpb.ui.settings;

import com.intellij.host.Host;
import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpa.jpb.model.ui.settings.DatabaseDriversConfigurable;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The database drivers page (the IDE has no database tools here): found by settings search, and OK stores the
 * driver of a database and the additional driver files.
 */
class DatabaseDriversSettingsTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void searchLeadsToThePageAndOkStoresTheDrivers() {
    SearchableOptionProcessor processor = new SearchableOptionProcessor();
    List<SearchableOptionContributor> contributors = Host.getInstance().getPlugin().getExtensions("com.intellij.search.optionContributor", null);
    contributors.forEach(contributor -> contributor.processOptions(processor));
    SearchableOptionProcessor.Option option = processor.getOptions().stream().filter(o -> o.text().equals("PostgreSQL")).findFirst().orElseThrow();
    assertEquals("Database Drivers", option.configurableDisplayName());

    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      SettingsDialog settings = (SettingsDialog)dialog;
      // The dialog was opened for a single page, so the first configurable is taken as that page.
      Container form = settings.getComponent(settings.getConfigurables().get(0));
      field(form, "class.POSTGRESQL").setText("org.postgresql.Driver");
      field(form, "version.POSTGRESQL").setText("42.7.4");
      // The trailing newline must not produce an empty entry: the stored list is expected to be
      // exactly one path.
      field(form, "additional").setText("drivers/extra.jar\n");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Opening the dialog by the display name that search reported connects the search half of the
    // test to the dialog half.
    ShowSettingsUtil.getInstance().showSettingsDialog(project, option.configurableDisplayName());

    DatabaseDriversConfigurable.DriversState state =
      ApplicationManager.getApplication().getService(DatabaseDriversConfigurable.Drivers.class).getState();
    assertEquals("org.postgresql.Driver", state.getDriverClasses().get("POSTGRESQL"));
    assertEquals("42.7.4", state.getDriverVersions().get("POSTGRESQL"));
    assertEquals(List.of("drivers/extra.jar"), state.getAdditionalDrivers());
  }

  /**
   * Searches depth-first by Component.getName. A nested call throws AssertionError when its
   * subtree has no match; that error is swallowed so the search moves on to the next sibling, and
   * only the outermost failure reaches the test.
   */
  private static JTextComponent field(Container root, String name) {
    for (Component child : root.getComponents()) {
      if (child instanceof JTextComponent text && name.equals(child.getName())) return text;
      if (child instanceof Container container) {
        try {
          return field(container, name);
        }
        catch (AssertionError ignored) {
        }
      }
    }
    throw new AssertionError("No field " + name);
  }
}
