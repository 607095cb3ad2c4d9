// Stand-in for the IntelliJ Platform's FileTemplateDescriptor: a template's file name (the
// template name with its extension) and icon, as a group lists it.
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

public class FileTemplateDescriptor {
  private final String fileName;
  private final Icon icon;

  public FileTemplateDescriptor(String fileName, Icon icon) {
    this.fileName = fileName;
    this.icon = icon;
  }

  public String getFileName() {
    return fileName;
  }

  public Icon getIcon() {
    return icon;
  }
}
