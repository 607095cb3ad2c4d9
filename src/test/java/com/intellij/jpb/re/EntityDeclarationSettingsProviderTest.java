/*
 * Takes the first registered reverse-engineering settings provider and checks that its page is the
 * entity declaration configurable, that the page shares the provider's display name and builds a
 * Swing component, and that each request returns a new page.
 */
package com.intellij.jpb.re;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.re.ui.bulk.ReverseEngineeringSettingsProvider;
import com.intellij.re.ui.settings.EntityDeclarationConfigurable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class EntityDeclarationSettingsProviderTest {

  @Test
  void reverseEngineeringDialogGetsTheEntityDeclarationPage() {
    Project project = SampleProject.open();
    // The extension point is looked up by its id, and only the first extension is examined.
    ReverseEngineeringSettingsProvider provider =
      ExtensionPointName.<ReverseEngineeringSettingsProvider>create("com.intellij.re.settingsProvider").getExtensionList().get(0);

    Configurable page = provider.configurableInstance(project);

    assertEquals(EntityDeclarationConfigurable.DISPLAY_NAME, provider.displayName());
    assertInstanceOf(EntityDeclarationConfigurable.class, page);
    assertEquals(provider.displayName(), page.getDisplayName());
    assertNotNull(page.createComponent());
    // Two calls return two different objects, so configurableInstance builds a new page on each
    // call rather than returning a shared one.
    assertNotSame(page, provider.configurableInstance(project));
  }
}
