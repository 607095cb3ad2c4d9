// Stand-in for the IntelliJ Platform's FileTemplateGroupDescriptorFactory: a plug-in's group of
// file templates for the settings (registered as <fileTemplateGroup>).
package com.intellij.ide.fileTemplates;

public interface FileTemplateGroupDescriptorFactory {
  FileTemplateGroupDescriptor getFileTemplatesDescriptor();
}
