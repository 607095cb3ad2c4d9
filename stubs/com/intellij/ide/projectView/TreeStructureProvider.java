// Stand-in for the IntelliJ Platform's TreeStructureProvider: may alter the children of project view nodes.
package com.intellij.ide.projectView;

public interface TreeStructureProvider {
}
