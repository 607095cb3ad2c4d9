// Stand-in for the IntelliJ Platform's FileTemplateGroupDescriptor: a titled group of template
// descriptors with an icon.
package com.intellij.ide.fileTemplates;

import java.util.List;

import javax.swing.Icon;

public class FileTemplateGroupDescriptor {
  private final String title;
  private final Icon icon;
  private final List<FileTemplateDescriptor> templates;

  public FileTemplateGroupDescriptor(String title, Icon icon, FileTemplateDescriptor... templates) {
    this.title = title;
    this.icon = icon;
    this.templates = List.of(templates);
  }

  public String getTitle() {
    return title;
  }

  public Icon getIcon() {
    return icon;
  }

  public List<FileTemplateDescriptor> getTemplates() {
    return templates;
  }
}
