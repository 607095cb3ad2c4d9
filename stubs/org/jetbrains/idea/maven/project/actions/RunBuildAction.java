// Stand-in for the Maven plug-in's RunBuildAction: runs the goals selected in the Maven tool window
// (action id Maven.RunBuild). Only its subclass's run is called here.
package org.jetbrains.idea.maven.project.actions;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class RunBuildAction extends AnAction {
}
