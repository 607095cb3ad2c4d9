/*
 * Takes the first registered web help provider and checks how it maps help topics to page
 * addresses.
 */
package com.intellij.jpb.help;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.help.WebHelpProvider;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class JpbHelpProviderTest {

  @Test
  void helpTopicWithThePrefixOpensItsPage() {
    // Uses the first provider registered on the extension point, so this provider must come first
    // in the list.
    WebHelpProvider provider = ExtensionPointName.<WebHelpProvider>create("com.intellij.webHelpProvider").getExtensionList().get(0);

    assertEquals("jpa-buddy.", provider.getHelpTopicPrefix());
    // The text after the "jpa-buddy." prefix is returned as the page address.
    assertEquals("https://docs.example/entities", provider.getHelpPageUrl("jpa-buddy.https://docs.example/entities"));
    // A topic that is only the prefix, with nothing after it, has no page.
    assertNull(provider.getHelpPageUrl("jpa-buddy."));
  }
}
