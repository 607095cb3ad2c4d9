/*
 * Checks that the host reports the plugin as not dynamically unloadable, returning the exact
 * refusal message instead of permitting an unload.
 */
package com.intellij.jpb.listener;

import com.intellij.host.Host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JpaDynamicPluginListenerTest {

  @Test
  void pluginRefusesToBeUnloaded() {
    assertEquals("JPA Buddy plugin cannot be dynamically unloaded for now", Host.getInstance().checkCanUnloadPlugin());
  }
}
