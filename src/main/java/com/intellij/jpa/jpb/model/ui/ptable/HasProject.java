package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.openapi.project.Project;

/**
 * An item that belongs to a project.
 */
public interface HasProject {
  Project getProject();
}
