// Stand-in for the IntelliJ Platform's CannotUnloadPluginException: a listener's veto on unloading.
package com.intellij.ide.plugins;

public class CannotUnloadPluginException extends RuntimeException {
  public CannotUnloadPluginException(String message) {
    super(message);
  }
}
