// Stand-in for the IntelliJ Platform's XmlFile: an XML file as PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;


public interface XmlFile extends PsiFile, XmlElement {
  XmlFile[] EMPTY_ARRAY = new XmlFile[0];

}
