// Stand-in for the IntelliJ Platform's ViewSettings: the display options of a project view tree (the defaults only here).
package com.intellij.ide.projectView;

public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() { };
}
