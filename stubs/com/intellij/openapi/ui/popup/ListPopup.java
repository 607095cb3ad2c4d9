// Stand-in for the IntelliJ Platform's ListPopup: a popup listing items to choose from.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
}
