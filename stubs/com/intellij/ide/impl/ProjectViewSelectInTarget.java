// Stand-in for the IntelliJ Platform's ProjectViewSelectInTarget: "select in" a pane of the project view.
package com.intellij.ide.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.project.Project;

public abstract class ProjectViewSelectInTarget implements SelectInTarget {
  protected final Project myProject;

  protected ProjectViewSelectInTarget(Project project) {
    myProject = project;
  }
}
