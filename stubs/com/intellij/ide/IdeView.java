// Stand-in for the IntelliJ Platform's IdeView: the view (project tree) an action was invoked from,
// which knows the folders selected in it. The host gives actions no such view.
package com.intellij.ide;

public interface IdeView {
}
